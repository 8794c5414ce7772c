/*
 * Throws NullPointerException naming the parameter when a value required to be non-null is null.
 */
package app.util;

public class NullChecks {

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
