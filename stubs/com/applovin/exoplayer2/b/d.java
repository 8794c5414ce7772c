// Stand-in for the AppLovin SDK: bundled ExoPlayer's d: only the members this app calls.
package com.applovin.exoplayer2.b;

public class d {
    public static Object Ϳ(Object p0) {
        return null;
    }
}
