// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.a;

public class a {
    public static void ޓ(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void ޏ(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void ԭ(Object p0, Object p1, Object p2, Object p3) {
    }
    public static void އ(Object p0, Object p1, Object p2) {
    }
    public static void Ԭ(Object p0, Object p1, Object p2) {
    }
    public static void ނ(Object p0, Object p1, Object p2) {
    }
    public static void ؠ(Object p0, Object p1) {
    }
    public static void ࡥ(Object p0, Object p1) {
    }
}
