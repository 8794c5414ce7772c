// Stand-in for the AppLovin SDK: bundled ExoPlayer's aq: only the members this app calls.
package com.applovin.exoplayer2;

public class aq {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
}
