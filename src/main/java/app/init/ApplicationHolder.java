package app.init;

import android.content.Context;

import app.config.AppGlobals;

/**
 * Holds the application context for code that runs outside an activity.
 */
public class ApplicationHolder {

    private static final ApplicationHolder INSTANCE = new ApplicationHolder();

    public Context environment;

    public static ApplicationHolder get() {
        if (INSTANCE.environment == null) {
            INSTANCE.environment = AppGlobals.application;
        }
        return INSTANCE;
    }
}
