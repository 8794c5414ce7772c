// Stand-in for the AppLovin SDK: bundled ExoPlayer's p: only the members this app calls.
package com.applovin.exoplayer2.l;

public class p {
}
