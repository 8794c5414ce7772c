// Stand-in for the InMobi's cb: only the members this app calls.
package com.inmobi.media;

public class cb {
    public static void a(Object p0, Object p1) {
    }
    public static void a(Object p0) {
    }
    public static class h {
    }
    public static void a(Object p0, Object p1, Object p2) {
    }
}
