// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: something the caller can release.
package com.applovin.exoplayer2.d.h;

public interface a {
    void release();
}
