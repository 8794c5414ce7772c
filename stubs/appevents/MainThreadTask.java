package appevents;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;

import core.AppContextHolder;

/**
 * Stand-in for the Facebook SDK's user data store: the preferences that hold user data for app
 * events. initialize opens them from the application context once one is set.
 */
public final class MainThreadTask {
    public static final MainThreadTask INSTANCE = new MainThreadTask();

    private static final String PREFS_NAME = "appevents.MainThreadTask";

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static SharedPreferences sharedPreferences;

    private MainThreadTask() {
    }

    public synchronized void initialize() {
        if (initialized.get()) {
            return;
        }
        Context context = AppContextHolder.getApplicationContext();
        if (context == null) {
            return;
        }
        sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        initialized.set(true);
    }
}
