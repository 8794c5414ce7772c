// Stand-in for the AppLovin SDK: bundled ExoPlayer's az: only the members this app calls.
package com.applovin.exoplayer2;

public class az {
    public static g_2 Ԩ(Object p0) {
        return null;
    }
}
