// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a decoder output buffer and its owner (i.a).
package com.applovin.exoplayer2.c;

public class i {
    public interface a {
        void releaseOutputBuffer(i buffer);
    }
}
