// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.e.j;

public class a {
    public static Object Ϳ() {
        return null;
    }
    public void b() {
    }
}
