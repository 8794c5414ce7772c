// Stand-in for the InMobi's c9: only the members this app calls.
package com.inmobi.media;

public class c9 {
    public static void ޅ(Object p0, Object p1) {
    }
    public static void ބ(Object p0) {
    }
}
