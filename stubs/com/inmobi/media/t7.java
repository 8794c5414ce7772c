// Stand-in for the InMobi's t7: only the members this app calls.
package com.inmobi.media;

public class t7 {
    public static void a(Object p0, Object p1) {
    }
}
