package core;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Facebook SDK's global settings holder: the application context, the app id
 * and the request factory of the SDK. Nothing is set up here, so the context and app id are null
 * until set, and event usage is not limited. init remembers the application context and marks the
 * SDK initialized; its flags start off.
 */
public class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public static Context applicationContext;
    public static String applicationId;
    public static Object requestFactory;
    public static boolean featureEnabled;
    public static boolean ready;

    private static Executor executor;

    /** Told when a setting of the SDK is switched on or off. */
    public interface Listener {
        void setEnabled(boolean enabled);
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static boolean isEnabled() {
        return featureEnabled;
    }

    public static String getAppId() {
        return applicationId;
    }

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static boolean getLimitEventUsage(Context context) {
        return false;
    }
}
