// Stand-in for the InMobi's InMobiSdk: only the members this app calls.
package com.inmobi.sdk;

public class InMobiSdk {
    public static void c(Object p0, Object p1) {
    }
}
