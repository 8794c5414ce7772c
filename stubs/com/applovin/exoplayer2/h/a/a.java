// Stand-in for the AppLovin SDK: bundled ExoPlayer's a: only the members this app calls.
package com.applovin.exoplayer2.h.a;

import com.applovin.exoplayer2.g_2;

public class a {
    public static g_2 Ϳ(Object p0) {
        return null;
    }
    public static void ࡥ(Object p0, Object p1) {
    }
    public static class a_2 {
    }
    public void c() {
    }
}
