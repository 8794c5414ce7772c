/*
 * Picks the registerReceiver overload by platform level, so callers can pass export flags on every
 * version.
 */
package app.adid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a broadcast receiver with the export flags newer platforms require.
 */
public class ReceiverRegistrar {

    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // From API 33 the flags are passed to the platform.
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, flags);
        }
        // Below 33 the flags are not passed; the result is the current sticky broadcast matching
        // the filter, or null.
        return context.registerReceiver(receiver, filter);
    }
}
