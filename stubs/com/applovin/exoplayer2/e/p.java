// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a seek map that maps a time to a target time.
package com.applovin.exoplayer2.e;

public class p {
    public long a(long timeUs) {
        return timeUs;
    }
}
