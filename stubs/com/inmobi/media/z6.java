// Stand-in for the InMobi's z6: only the members this app calls.
package com.inmobi.media;

public class z6 {
    public static void a(Object p0, Object p1) {
    }
}
