package ad.request;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device parameters of ad requests.
 */
public class DeviceParams {

    /** Parameter source of the device: os, os version, model, maker and language. */
    public static class DeviceProvider implements ParamSource {

        @Override
        public Map<String, String> params() {
            Map<String, String> params = new HashMap<>();
            params.put("os_name", "android");
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("phone_model", Build.MODEL);
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("language", Locale.getDefault().toString());
            return params;
        }
    }
}
