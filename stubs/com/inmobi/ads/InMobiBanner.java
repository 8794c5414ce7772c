// Stand-in for the InMobi's InMobiBanner: only the members this app calls.
package com.inmobi.ads;

public class InMobiBanner {
    public static void a(Object p0, Object p1) {
    }
}
