// Stand-in for the AppLovin SDK: bundled ExoPlayer's c: only the members this app calls.
package com.applovin.exoplayer2.e.h;

public class c {
    public static Object Ϳ() {
        return null;
    }
    public static class e {
    }
    public static Object Ϳ(Object p0) {
        return null;
    }
}
