// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a value read back from a Bundle, and its nested part (ba.c).
package com.applovin.exoplayer2;

public class ba {
    public static g_2 Ϳ(Object bundle) {
        return null;
    }

    public static class c {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }
}
