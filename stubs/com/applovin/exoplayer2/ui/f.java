// Stand-in for the AppLovin SDK: bundled ExoPlayer's f: only the members this app calls.
package com.applovin.exoplayer2.ui;

public class f {
    public static void Ϳ(Object p0) {
    }
}
