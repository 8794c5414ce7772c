// Stand-in for the AppLovin SDK: bundled ExoPlayer's b: only the members this app calls.
package com.applovin.exoplayer2.m;

public class b {
    public static Object Ϳ(Object p0) {
        return null;
    }
}
