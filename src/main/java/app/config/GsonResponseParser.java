/*
 * Turns a JSON tree into an instance of a given class, after first walking down an optional chain
 * of object keys. One Gson instance is built when the class loads and is shared by every parser.
 * It maps snake_case JSON names to field names and registers each type adapter from the app
 * config's list, so that list must be ready before the class is first touched.
 */
package app.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.List;

public class GsonResponseParser<T> implements JsonConverter<T> {
    public Class<T> clazz;
    public String[] keys;

    public static Gson gson;

    // Handle of the Kotlin companion object that callers still read.
    public static final Object Companion = new Object();

    static {
        GsonBuilder builder = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        List<TypeAdapterEntry> typeAdapterList = AppGlobals.appConfig.getTypeAdapterList();
        for (TypeAdapterEntry entry : typeAdapterList) {
            builder.registerTypeAdapter(entry.type, entry.typeAdapter);
        }
        gson = builder.create();
    }

    public GsonResponseParser(Class<T> clazz) {
        this.clazz = clazz;
        this.keys = new String[0];
    }

    public GsonResponseParser(Class<T> clazz, String... keys) {
        this.clazz = clazz;
        this.keys = keys;
    }

    @Override
    public T parse(JsonElement jsonElement) throws JsonParseException {
        JsonElement resolvedElement = jsonElement;
        // Each key steps one object level deeper: keys {"data","user"} turn
        // {"data":{"user":{...}}} into the inner user object. A missing key gives null, and the
        // next step's getAsJsonObject then throws outside the try below.
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                resolvedElement = resolvedElement.getAsJsonObject().get(key);
            }
        }
        try {
            T object = gson.fromJson(resolvedElement, clazz);
            // A null result, for example from a JSON null, is rejected with the pretty-printed
            // element in the message; the catch below wraps it again with that message.
            if (object == null) {
                GsonBuilder builder = new GsonBuilder().setPrettyPrinting();
                Gson gson = builder.create();
                throw new JsonParseException("json parse error: \n" + gson.toJson(resolvedElement));
            }
            return object;
        } catch (Exception e) {
            // Every failure, Gson's own included, leaves as a JsonParseException that carries only
            // the message and not the original cause.
            throw new JsonParseException(e.getMessage());
        }
    }
}
