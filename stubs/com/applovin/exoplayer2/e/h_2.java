// Stand-in for the AppLovin SDK: bundled ExoPlayer's h_2: only the members this app calls.
package com.applovin.exoplayer2.e;

public class h_2 {
}
