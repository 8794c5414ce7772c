/*
 * Writes a cache size to the debug log under the sdk tag.
 */
package common;

import android.util.Log;

public class Debug {
    public static final String TAG = "AdSdk";

    public static void logSize(long size) {
        Log.d(TAG, "cache size: " + size);
    }
}
