// Stand-in for the AppLovin SDK: bundled ExoPlayer's g: only the members this app calls.
package com.applovin.exoplayer2.e.g;

public class g {
}
