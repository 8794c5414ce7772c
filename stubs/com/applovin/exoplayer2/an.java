// Stand-in for the AppLovin SDK: bundled ExoPlayer's an: only the members this app calls.
package com.applovin.exoplayer2;

public class an {
    public static class a {
    }
    public static void Ϳ(Object p0) {
    }
}
