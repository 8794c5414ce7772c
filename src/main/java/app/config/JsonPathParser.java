/*
 * Returns the raw JSON element reached by following the path's object keys one level each, or the
 * whole input when the path is empty or null; nothing is converted.
 */
package app.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class JsonPathParser implements JsonConverter<Object> {
    public String[] path = new String[]{};

    public JsonPathParser() {
    }

    public JsonPathParser(String... path) {
        this.path = path;
    }

    @Override
    public Object parse(JsonElement jsonElement) throws JsonParseException {
        JsonElement resolvedElement = jsonElement;
        if (path != null && path.length > 0) {
            for (String s : path) {
                // A missing key yields null, and any further step on it throws.
                resolvedElement = resolvedElement.getAsJsonObject().get(s);
            }
        }
        return resolvedElement;
    }
}
