// Stand-in for the AppLovin SDK: bundled ExoPlayer's d: only the members this app calls.
package com.applovin.exoplayer2.b;

import com.applovin.exoplayer2.g_2;

public class d {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
}
