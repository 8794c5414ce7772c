/*
 * Writes a debug line to the Android log under the given tag.
 */
package ad.support;

import android.util.Log;

public class SdkLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
