// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a value read back from a Bundle (an.a).
package com.applovin.exoplayer2;

public class an {
    public static class a {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }
}
