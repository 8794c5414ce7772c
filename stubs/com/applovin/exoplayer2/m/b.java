// Stand-in for the AppLovin SDK: bundled ExoPlayer's b: only the members this app calls.
package com.applovin.exoplayer2.m;

import com.applovin.exoplayer2.g_2;

public class b {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
}
