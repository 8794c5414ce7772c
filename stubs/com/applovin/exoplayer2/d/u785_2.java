// Stand-in for the AppLovin SDK: bundled ExoPlayer's u785_2: only the members this app calls.
package com.applovin.exoplayer2.d;

public final class u785_2 {

    private u785_2() {
    }

    /** Releases the empty session reference: there is nothing to release. */
    public static void Ϳ() {
    }
}
