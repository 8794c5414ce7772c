// Stand-in for the AppLovin SDK: bundled ExoPlayer's g: only the members this app calls.
package com.applovin.exoplayer2.d;

public class g {
    public static Object Ԩ() {
        return null;
    }
    public static class a {
    }
}
