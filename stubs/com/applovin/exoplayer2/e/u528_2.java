// Stand-in for the AppLovin SDK: bundled ExoPlayer's u528_2: only the members this app calls.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public final class u528_2 {

    private u528_2() {
    }

    /** Extractors for a uri and its response headers: the factory's own set, whatever the uri. */
    public static h_2[] Ϳ(l factory, Uri uri, Map map) {
        return factory.createExtractors();
    }
}
