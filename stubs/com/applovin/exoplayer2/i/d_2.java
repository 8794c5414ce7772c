// Stand-in for the AppLovin SDK: bundled ExoPlayer's d_2: only the members this app calls.
package com.applovin.exoplayer2.i;

public class d_2 {
    public void a(Object p0) {
    }
}
