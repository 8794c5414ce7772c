// Stand-in for the InMobi's a1: only the members this app calls.
package com.inmobi.media;

public class a1 {
    public static void b(Object p0) {
    }
    public static void b(Object p0, Object p1) {
    }
}
