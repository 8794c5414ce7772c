package app.log;

import android.util.Log;

/**
 * Log output of the push client.
 */
public class PushLogger {

    private static final String TAG = "PushLogger";

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
