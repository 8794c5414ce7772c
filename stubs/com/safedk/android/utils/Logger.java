// Stand-in for the SafeDK (AppLovin) injected Logger: the trace lines the SafeDK build plugin adds
// are dropped.
package com.safedk.android.utils;

public class Logger {

    public static void d(String message) {
    }
}
