package functions;

import java.io.IOException;

/**
 * Maps one value to a result; the mapping may fail with an IOException.
 */
public interface ActionCallback<T, R> {

    R apply(T input) throws IOException;
}
