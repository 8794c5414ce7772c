// Stand-in for the AppLovin SDK: bundled ExoPlayer's b: only the members this app calls.
package com.applovin.exoplayer2.a;

public class b {
    public static class a {
    }
}
