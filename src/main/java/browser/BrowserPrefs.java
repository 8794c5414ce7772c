package browser;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Small shared helpers: the background schedulers used by the web cache and ad requests, typed
 * reads from a JSON object with a default, and starting an activity without throwing.
 */
public final class BrowserPrefs {

    private BrowserPrefs() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler ioThread() {
        return Schedulers.io();
    }

    public static Scheduler getInstance() {
        return Schedulers.io();
    }

    public static Scheduler background() {
        return Schedulers.io();
    }

    /**
     * Returns the string at key, or defaultValue when the object or key is missing, null or not a
     * primitive.
     */
    public static String getString(JsonObject json, String key, String defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        return element.getAsString();
    }

    public static String getStringOrDefault(JsonObject json, String key, String defaultValue) {
        return getString(json, key, defaultValue);
    }

    public static boolean getBoolean(JsonObject json, String key, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            if (element.getAsJsonPrimitive().isNumber()) {
                return element.getAsInt() != 0;
            }
            return element.getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the array at key as strings, or null when it is missing or not an array.
     */
    public static String[] getStringArray(JsonObject json, String key) {
        if (json == null) {
            return null;
        }
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        JsonArray array = element.getAsJsonArray();
        String[] result = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            JsonElement item = array.get(i);
            result[i] = item == null || item.isJsonNull() ? null : item.getAsString();
        }
        return result;
    }

    /**
     * Starts the activity; returns false when no activity handles the intent or starting fails.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
