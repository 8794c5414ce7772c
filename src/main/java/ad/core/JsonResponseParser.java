/*
 * Turns a JSON tree into an instance of a fixed class. It can first descend through a chain of
 * object keys, then converts with one shared Gson that maps Java field names to lower-case
 * underscore JSON names, such as pkgName to pkg_name. Failures during conversion surface as
 * JsonParseException.
 */
package ad.core;

import com.fenreria.sdk.a;
import com.fenreria.sdk.z0;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

public class JsonResponseParser<T> implements ResponseParser<T> {
    public static Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeHierarchyAdapter(a.class, new z0())
            .create();
    public final Class<T> type;
    public final String[] keys;

    public JsonResponseParser(Class<T> tClass) {
        this(tClass, new String[]{});
    }

    public JsonResponseParser(Class<T> tClass, String... keys) {
        this.type = tClass;
        this.keys = keys;
    }

    public T parse(JsonElement element) {
        JsonElement el = element;
        // For example, keys {"data","item"} narrow {"data":{"item":{...}}} to the inner object. A
        // missing key yields null and stops the loop. A non-object step makes getAsJsonObject
        // throw before the try, so that error is not rewrapped.
        if (keys != null && keys.length > 0) {
            for (String s : keys) {
                if (el == null) {
                    break;
                }
                el = el.getAsJsonObject().get(s);
            }
        }

        try {
            T object = gson.fromJson(el, type);
            // fromJson returns null for a null or JSON-null element, such as one reached through a
            // missing key. That case becomes an error that prints the whole original element, not
            // the narrowed one.
            if (object == null) {
                String json = new GsonBuilder().setPrettyPrinting().create().toJson(element);
                throw new JsonParseException("json parse error: \n" + json);
            }
            return object;
        } catch (Exception e) {
            // This also catches the exception thrown just above. Callers see a single
            // JsonParseException carrying only the message text, without the original cause.
            throw new JsonParseException(e.getMessage());
        }
    }
}
