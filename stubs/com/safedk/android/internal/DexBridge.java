// Stand-in for the SafeDK (AppLovin) DexBridge hook the build plugin adds to Application.onCreate:
// nothing is set up.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
