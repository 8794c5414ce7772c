// Stand-in for the InMobi's g9: only the members this app calls.
package com.inmobi.media;

public class g9 {
    public static void a(Object p0, Object p1) {
    }
}
