// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: ad playback state; a value and its nested part, both read back from a Bundle.
package com.applovin.exoplayer2.h.a;

import com.applovin.exoplayer2.g_2;

public class a {
    public static g_2 Ϳ(Object bundle) {
        return null;
    }

    public static class a_2 {
        public static g_2 Ϳ(Object bundle) {
            return null;
        }
    }
}
