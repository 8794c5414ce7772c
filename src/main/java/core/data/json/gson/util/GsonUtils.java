/*
 * Reads a boolean from a json object and returns the default on any missing or unreadable value.
 */
package core.data.json.gson.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GsonUtils {

    public static boolean getBoolean(JsonObject object, String key, boolean defaultValue) {
        if (object == null || !object.has(key)) {
            return defaultValue;
        }
        JsonElement element = object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return defaultValue;
        }
        try {
            // A string primitive is parsed, so "true" gives true, while a number such as 1 gives
            // false.
            return element.getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
