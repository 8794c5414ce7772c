package ad.core;

import com.google.gson.JsonElement;

/**
 * Turns the JSON of a successful response into the result type.
 */
public interface ResponseParser<T> {

    T parse(JsonElement element);
}
