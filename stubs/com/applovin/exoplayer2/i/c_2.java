// Stand-in for the AppLovin SDK: bundled ExoPlayer's c_2: only the members this app calls.
package com.applovin.exoplayer2.i;

public class c_2 {
    public static void Ϳ(Object p0, Object p1) {
    }
}
