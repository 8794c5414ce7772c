// Stand-in for the InMobi's yc: only the members this app calls.
package com.inmobi.media;

public class yc {
    public static void b(Object p0, Object p1, Object p2) {
    }
}
