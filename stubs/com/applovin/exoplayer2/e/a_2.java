// Stand-in for the AppLovin SDK: bundled ExoPlayer's a_2: only the members this app calls.
package com.applovin.exoplayer2.e;

public class a_2 {
    public static class d {
    }
}
