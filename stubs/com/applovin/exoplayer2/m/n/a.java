// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.m.n;

public class a {
}
