// Stand-in for the AppLovin SDK: bundled ExoPlayer's o: only the members this app calls.
package com.applovin.exoplayer2.m;

import com.applovin.exoplayer2.g_2;

public class o {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
}
