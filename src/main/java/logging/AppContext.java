package logging;

import android.util.Log;

/**
 * Info and error lines of the push client to logcat.
 */
public class AppContext {

    private static final String TAG = "PushClient";

    public static void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
