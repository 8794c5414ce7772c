// Stand-in for the InMobi's c4: only the members this app calls.
package com.inmobi.media;

public class c4 {
    public static void a(Object p0, Object p1, boolean p2) {
    }
}
