/*
 * Stores one integer version per key in a private preferences file, with the key's name as the
 * preference key; a single process-wide instance is made on the first getInstance call.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import net.melvirex.probe.HashUtil;

/**
 * The push client's config versions, kept in shared preferences; 0 until a version is stored.
 */
public class JsResponse {

    private static JsResponse instance;

    public final SharedPreferences prefs;

    private JsResponse(Context context) {
        this.prefs = context.getSharedPreferences("push_config_versions", Context.MODE_PRIVATE);
    }

    public static synchronized JsResponse getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the singleton does not hold on
            // to an activity.
            instance = new JsResponse(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int getVersion(HashUtil key) {
        return prefs.getInt(key.name(), 0);
    }

    /**
     * apply writes to disk in the background, while a read right after already sees the new value.
     */
    public void setVersion(HashUtil key, int version) {
        prefs.edit().putInt(key.name(), version).apply();
    }
}
