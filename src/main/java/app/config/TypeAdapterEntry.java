/*
 * Pairs a type with the adapter object that GsonResponseParser registers for it when it builds its
 * shared Gson.
 */
package app.config;

import java.lang.reflect.Type;

public class TypeAdapterEntry {
    public Type type;
    public Object typeAdapter;

    public TypeAdapterEntry(Type type, Object typeAdapter) {
        this.type = type;
        this.typeAdapter = typeAdapter;
    }
}
