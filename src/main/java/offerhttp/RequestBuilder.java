/*
 * Holds a target URL and an ordered map of body fields. build copies each field into a new
 * JsonObject in insertion order, adding JsonElement values as they are and turning any other value
 * into a tree with Gson.
 */
package offerhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the body fields of an offer wall request; build turns them into one JSON object.
 */
public class RequestBuilder {
    public final String url;
    public final Map<String, Object> params = new LinkedHashMap<>();

    public RequestBuilder(String url) {
        this.url = url;
    }

    public JsonObject build() {
        Gson gson = new Gson();
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // E.g. 5 becomes the JSON number 5, a String becomes a JSON string and a null value
            // becomes JsonNull, so the key is still present.
            JsonElement element = value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value);
            object.add(entry.getKey(), element);
        }
        return object;
    }
}
