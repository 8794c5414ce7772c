/*
 * Writes a debug line to the Android log under the given tag.
 */
package ad.support;

import android.util.Log;

public class AdLog {

    public static void write(String tag, String msg) {
        Log.d(tag, msg);
    }
}
