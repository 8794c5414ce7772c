/*
 * Android log helpers: one fixed error line for failed requests and one formatted debug line.
 */
package ad.support;

import android.util.Log;

public class LogUtils {

    public static void logError(String tag) {
        Log.e(tag, "request failed");
    }

    public static void logDebug(String tag, String format, Object arg) {
        Log.d(tag, String.format(format, arg));
    }
}
