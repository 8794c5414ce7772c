// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: listener callbacks (p.a) and flagged events (p.b).
package com.applovin.exoplayer2.l;

public class p {
    public interface a {
        void invoke(Object listener);
    }

    public interface b {
        void invoke(Object listener, m flags);
    }
}
