// Stand-in for the AppLovin SDK: bundled ExoPlayer's j: only the members this app calls.
package com.applovin.exoplayer2.h;

public class j {
}
