/*
 * Answers whether a named push operation is blocked by reading a boolean flag from a private
 * preferences file; one instance per process is built on first call and reused.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells whether a push operation has been blocked; blocked operations are kept in preferences.
 */
public class PushOperationChecker {

    private static PushOperationChecker instance;

    private final SharedPreferences prefs;

    private PushOperationChecker(Context context) {
        prefs = context.getSharedPreferences("push_blocked_operations", Context.MODE_PRIVATE);
    }

    public static synchronized PushOperationChecker getInstance(Context context) {
        if (instance == null) {
            // The application context is preferred, so the kept instance does not hold the
            // caller's context.
            instance = new PushOperationChecker(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public boolean isBlocked(String operation) {
        return prefs.getBoolean(operation, false);
    }
}
