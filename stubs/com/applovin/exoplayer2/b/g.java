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

    /** The event dispatcher; its static entries run one callback on a given dispatcher. */
    public static class a {
        public static void Ԫ(a dispatcher, Object p1) {
        }
        public static void Ԩ(a dispatcher, Object p1) {
        }
        public static void ԭ(a dispatcher, Object p1) {
        }
        public static void ֏(a dispatcher, Object p1) {
        }
        public static void Ԭ(a dispatcher, Object p1, Object p2) {
        }
    }
}
