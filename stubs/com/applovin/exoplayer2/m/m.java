// Stand-in for the AppLovin SDK: bundled ExoPlayer's m: only the members this app calls.
package com.applovin.exoplayer2.m;

public class m {
    public static void Ϳ(Object p0, Object p1) {
    }
    public static class b {
        public interface a {
            void onDefaultDisplayChanged(android.view.Display display);
        }
    }
}
