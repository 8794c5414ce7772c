// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: two values read back from a Bundle (ab.c, ab.e).
package com.applovin.exoplayer2;

public class ab {
    public static class c {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }

    public static class e {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }
}
