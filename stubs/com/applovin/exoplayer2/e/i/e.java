// Stand-in for the AppLovin SDK: bundled ExoPlayer's e: only the members this app calls.
package com.applovin.exoplayer2.e.i;

import com.applovin.exoplayer2.e.h_2;

public class e {
    public static h_2[] Ϳ() {
        return new h_2[0];
    }
}
