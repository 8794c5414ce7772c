// Stand-in for the AppLovin SDK: bundled ExoPlayer's e: only the members this app calls.
package com.applovin.exoplayer2.e.i;

public class e {
    public static Object Ϳ() {
        return null;
    }
}
