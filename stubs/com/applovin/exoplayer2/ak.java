// Stand-in for the AppLovin SDK's bundled ExoPlayer internals: a value read back from a Bundle.
package com.applovin.exoplayer2;

import android.os.Bundle;

public class ak implements g_2 {
    private final Bundle bundle;

    public ak(Bundle bundle) {
        this.bundle = bundle;
    }
}
