// Stand-in for the AppLovin SDK: bundled ExoPlayer's m: only the members this app calls.
package com.applovin.exoplayer2.l;

public class m {
}
