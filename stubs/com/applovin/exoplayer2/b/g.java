// Stand-in for the AppLovin SDK: bundled ExoPlayer's g: only the members this app calls.
package com.applovin.exoplayer2.b;

public class g {
    public static class a {
        public static void Ԫ(a p0, Exception p1) {
        }
        public static void Ԩ(a p0, com.applovin.exoplayer2.c.e p1) {
        }
        public static void ԭ(a p0, String p1) {
        }
        public static void ֏(a p0, Exception p1) {
        }
        public static void Ԭ(a p0, com.applovin.exoplayer2.v p1, com.applovin.exoplayer2.c.h p2) {
        }
    }

}
