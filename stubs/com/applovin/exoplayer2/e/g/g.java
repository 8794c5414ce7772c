// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: an extractor set.
package com.applovin.exoplayer2.e.g;

import com.applovin.exoplayer2.e.h_2;

public class g {
    public static h_2[] Ԩ() {
        return new h_2[0];
    }
}
