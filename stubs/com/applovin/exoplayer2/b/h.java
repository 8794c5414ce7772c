// Stand-in for the AppLovin SDK: bundled ExoPlayer's h: only the members this app calls.
package com.applovin.exoplayer2.b;

public class h {
    public interface c {
    }
}
