/*
 * Writes debug lines to logcat under the caller's tag or the fixed tag "Logger".
 */
package logging;

import android.util.Log;

/**
 * Debug log lines to logcat.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
