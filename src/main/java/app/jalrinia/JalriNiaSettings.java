package app.jalrinia;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads settings values out of JSON parameter objects.
 */
public final class JalriNiaSettings {

    private JalriNiaSettings() {
    }

    /**
     * The value under key as a string; defaultValue when the key is missing, null or cannot be read
     * as a string.
     */
    public static String getStringValue(JsonObject json, String key, String defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        try {
            JsonElement value = json.get(key);
            return value.isJsonNull() ? defaultValue : value.getAsString();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
