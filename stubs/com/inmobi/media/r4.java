// Stand-in for the InMobi's r4: only the members this app calls.
package com.inmobi.media;

public class r4 {
    public static void a(Object p0, Object p1) {
    }
}
