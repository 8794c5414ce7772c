package app.type;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the type argument of an anonymous subclass, e.g. {@code new ResponseType<Foo>(){}}.
 */
public abstract class ResponseType<T> {

    public final Type type;

    protected ResponseType() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public Type getType() {
        return type;
    }
}
