// Stand-in for the AppLovin SDK: bundled ExoPlayer's g: only the members this app calls.
package com.applovin.exoplayer2.b;

public class g {
    public static void Ԫ(Object p0, Object p1) {
    }
    public static void Ԩ(Object p0, Object p1) {
    }
    public static void ԭ(Object p0, Object p1) {
    }
    public static void ֏(Object p0, Object p1) {
    }
    public static void Ԭ(Object p0, Object p1, Object p2) {
    }
}
