// Stand-in for the AppLovin SDK: bundled ExoPlayer's i: only the members this app calls.
package com.applovin.exoplayer2.m.a;

public class i {
    public static void Ϳ(Object p0) {
    }
}
