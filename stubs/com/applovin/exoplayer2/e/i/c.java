// Stand-in for the AppLovin SDK: bundled ExoPlayer's c: only the members this app calls.
package com.applovin.exoplayer2.e.i;

public class c {
    public static Object Ϳ() {
        return null;
    }
}
