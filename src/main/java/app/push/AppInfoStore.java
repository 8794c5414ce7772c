package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Push registration info (app id, app token, registration id) kept in preferences.
 */
public class AppInfoStore {

    private static AppInfoStore instance;

    public final Info info = new Info();

    private AppInfoStore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        info.appId = prefs.getString("appId", null);
        info.appToken = prefs.getString("appToken", null);
        info.regId = prefs.getString("regId", null);
        info.valid = prefs.getBoolean("valid", true);
    }

    public static synchronized AppInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoStore(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** True when a registration id is stored and it has not been marked invalid. */
    public boolean isValid() {
        return info.valid && !TextUtils.isEmpty(info.regId);
    }

    public static class Info {
        public String appId;
        public String appToken;
        public String regId;
        public boolean valid;
    }
}
