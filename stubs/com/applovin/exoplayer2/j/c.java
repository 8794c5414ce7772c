// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: track selection parameters read back from a Bundle (c.c_2, c.e).
package com.applovin.exoplayer2.j;

import com.applovin.exoplayer2.g_2;

public class c {
    public static class c_2 {
        public static g_2 Ԩ(Object bundle) {
            return null;
        }
    }

    public static class e {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }
}
