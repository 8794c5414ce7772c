// Stand-in for the AppLovin SDK: bundled ExoPlayer's d: only the members this app calls.
package com.applovin.exoplayer2.e.e;

import com.applovin.exoplayer2.e.h_2;

public class d {
    public static h_2[] Ϳ() {
        return new h_2[0];
    }
}
