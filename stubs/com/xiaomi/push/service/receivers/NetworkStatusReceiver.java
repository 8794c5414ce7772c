// Stand-in for the Xiaomi MiPush SDK's NetworkStatusReceiver: there is no push service to wake,
// so connectivity changes are ignored and the receiver never reports itself active.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

    public NetworkStatusReceiver(Object unused) {
    }

    /**
     * Whether a receiver is already running.
     */
    public static boolean a() {
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
