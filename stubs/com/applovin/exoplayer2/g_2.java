// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a value that can be stored in a Bundle, and its creator (g_2.a).
package com.applovin.exoplayer2;

import android.os.Bundle;

public interface g_2 {
    interface a {
        g_2 fromBundle(Bundle bundle);
    }
}
