// Stand-in for the AppLovin SDK: bundled ExoPlayer's g_2: only the members this app calls.
package com.applovin.exoplayer2;

public class g_2 {
    public interface a {
    }
}
