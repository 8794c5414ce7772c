// Stand-in for the push SDK's network monitor: it watches nothing.
package net.melvirex.probe;

import android.content.Context;

public class NetworkMonitor {

    public static void start(Context context) {
    }
}
