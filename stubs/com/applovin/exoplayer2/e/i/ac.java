// Stand-in for the AppLovin SDK: bundled ExoPlayer's ac: only the members this app calls.
package com.applovin.exoplayer2.e.i;

public class ac {
    public static Object Ϳ() {
        return null;
    }
}
