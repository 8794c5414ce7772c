// Stand-in for the Facebook SDK's app events logger: the anonymous id of this install; without
// the SDK none is kept.
package appevents;

import android.content.Context;

public final class AdvertApi {

    private AdvertApi() {
    }

    public static String getIdentifiers(Context context) {
        return null;
    }
}
