package offerhttp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Turns the "data" element of an offer wall reply into clazz. For String the element's JSON text
 * is returned (a JSON string gives its value); a missing or null element gives null.
 */
public class ResponseParser<T> {
    public final Class<T> clazz;

    public ResponseParser(Class<T> clazz) {
        this.clazz = clazz;
    }

    @SuppressWarnings("unchecked")
    public T parse(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (clazz == String.class) {
            if (element.isJsonPrimitive()) {
                return (T) element.getAsString();
            }
            return (T) element.toString();
        }
        return new Gson().fromJson(element, clazz);
    }
}
