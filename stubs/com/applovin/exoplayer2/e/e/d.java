// Stand-in for the AppLovin SDK: bundled ExoPlayer's d: only the members this app calls.
package com.applovin.exoplayer2.e.e;

public class d {
    public static Object Ϳ() {
        return null;
    }
}
