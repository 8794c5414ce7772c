// Stand-in for the AppLovin SDK: bundled ExoPlayer's w: only the members this app calls.
package com.applovin.exoplayer2.e.i;

public class w {
    public static Object Ϳ() {
        return null;
    }
}
