package device.identity;

import android.content.Context;
import android.provider.Settings;

/**
 * Looks up the device's Android id; returns "" when there is none.
 */
public class DeviceIdLookup {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
