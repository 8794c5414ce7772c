// Stand-in for the AppLovin SDK: bundled ExoPlayer's ab: only the members this app calls.
package com.applovin.exoplayer2;

public class ab {
    public static class e {
    }
    public static class c {
    }
    public static void Ϳ(Object p0) {
    }
}
