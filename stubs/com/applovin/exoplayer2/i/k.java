// Stand-in for the AppLovin SDK: bundled ExoPlayer's k: only the members this app calls.
package com.applovin.exoplayer2.i;

public class k {
}
