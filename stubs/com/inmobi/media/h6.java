// Stand-in for the InMobi's h6: only the members this app calls.
package com.inmobi.media;

public class h6 {
    public static void a(Object p0, Object p1) {
    }
}
