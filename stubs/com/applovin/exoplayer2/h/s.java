// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a progressive media extractor and its factory (s.a).
package com.applovin.exoplayer2.h;

public class s {
    public interface a {
        s createProgressiveMediaExtractor();
    }
}
