package core;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's global settings holder: the application context, the app id
 * and the request factory of the SDK. Nothing is set up here, so the context and app id are null
 * until set, and event usage is not limited.
 */
public class AppContextHolder {
    public static final AppContextHolder INSTANCE = new AppContextHolder();

    public static Context applicationContext;
    public static String applicationId;
    public static Object requestFactory;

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
