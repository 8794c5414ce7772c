// Stand-in for Firebase encoders' JSON data encoder: the object written as JSON with Gson.
package codec;

import com.google.gson.Gson;

public final class Serializer {

    public static final Serializer DEFAULT = new Serializer();

    private final Gson gson = new Gson();

    private Serializer() {
    }

    public String serialize(Object value) {
        return gson.toJson(value);
    }
}
