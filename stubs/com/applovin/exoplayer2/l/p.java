// Stand-in for the AppLovin SDK: bundled ExoPlayer's p: only the members this app calls.
package com.applovin.exoplayer2.l;

public class p {
    public Object a(long p0) {
        return null;
    }
    public interface a {
    }
    public interface b {
    }
}
