// Stand-in for the InMobi's tc: only the members this app calls.
package com.inmobi.media;

public class tc {
    public static void a(Object p0, Object p1) {
    }
}
