// Stand-in for the AppLovin SDK: bundled ExoPlayer's e: only the members this app calls.
package com.applovin.exoplayer2.c;

public class e {
}
