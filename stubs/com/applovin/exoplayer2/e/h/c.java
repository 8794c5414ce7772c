// Stand-in for the AppLovin SDK: bundled ExoPlayer's c: only the members this app calls.
package com.applovin.exoplayer2.e.h;

import com.applovin.exoplayer2.e.h_2;

public class c {
    public static h_2[] Ϳ() {
        return new h_2[0];
    }
    public static class e {
    }
    public static Object Ϳ(Object p0) {
        return null;
    }
}
