// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: seek support; a_2.d converts a seek time to a target time.
package com.applovin.exoplayer2.e;

public class a_2 {
    public interface d {
        long timeUsToTargetTime(long timeUs);
    }
}
