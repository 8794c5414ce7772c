// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a DRM session manager whose event handler (g.a) has three callbacks.
package com.applovin.exoplayer2.d;

public class g {
    public static class a {
        public void a() {
        }

        public void b() {
        }

        public void c() {
        }

        public static void ԩ(a p0, g p1) {
        }
    }
}
