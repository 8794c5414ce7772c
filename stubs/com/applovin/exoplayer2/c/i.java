// Stand-in for the AppLovin SDK: bundled ExoPlayer's i: only the members this app calls.
package com.applovin.exoplayer2.c;

public class i {
    public interface a {
    }
}
