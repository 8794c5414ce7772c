// Stand-in for the AppLovin SDK: bundled ExoPlayer's l: only the members this app calls.
package com.applovin.exoplayer2.e;

public interface l {
}
