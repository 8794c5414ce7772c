// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.m.n;

public class a {
    public static void ԫ(Object p0, Object p1) {
    }
    public static void ԩ(Object p0, Object p1, Object p2) {
    }
}
