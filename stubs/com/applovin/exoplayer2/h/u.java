// Stand-in for the AppLovin SDK: bundled ExoPlayer's u: only the members this app calls.
package com.applovin.exoplayer2.h;

public class u {
    public static class a {
        public static s Ϳ(Object p0) {
            return new s();
        }
    }
    public static void Ϳ(Object p0) {
    }
}
