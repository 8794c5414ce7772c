// Stand-in for the AppLovin SDK: bundled ExoPlayer's q: only the members this app calls.
package com.applovin.exoplayer2.h;

public class q {
    public static class a {
        public static void Ԩ(Object p0, Object p1, Object p2, Object p3) {
        }
    }
}
