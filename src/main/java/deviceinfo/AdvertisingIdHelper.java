package deviceinfo;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id; blocks, so it must not run on the main thread.
 */
public final class AdvertisingIdHelper {

    private AdvertisingIdHelper() {
    }

    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : info.getId();
        } catch (Exception e) {
            return null;
        }
    }
}
