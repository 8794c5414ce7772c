// Stand-in for the AppLovin SDK: bundled ExoPlayer's ba: only the members this app calls.
package com.applovin.exoplayer2;

public class ba {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
    public static class c {
    }
}
