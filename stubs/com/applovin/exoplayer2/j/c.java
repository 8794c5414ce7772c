// Stand-in for the AppLovin SDK: bundled ExoPlayer's c: only the members this app calls.
package com.applovin.exoplayer2.j;

public class c {
    public static class c_2 {
        public static void Ԩ(Object p0) {
        }
    }
    public static void Ϳ(Object p0) {
    }
}
