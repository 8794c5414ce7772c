// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.e.j;

import com.applovin.exoplayer2.e.h_2;

public class a {
    public static h_2[] Ϳ() {
        return new h_2[0];
    }
}
