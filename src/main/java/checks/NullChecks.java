/*
 * Throws NullPointerException naming the null parameter or expression, and IllegalStateException
 * for an uninitialized lateinit property. The three parameter aliases all delegate to
 * checkNotNullParameter, so they share its message.
 */
package checks;

/**
 * Null checks on parameters and expressions, in the manner of Kotlin's intrinsics: a null throws
 * with the name of what was null.
 */
public final class NullChecks {

    private NullChecks() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkParameterNotNull(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void requireParameter(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpression(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /**
     * String.valueOf turns a null left side into "null", and string concatenation does the same
     * for right, so neither side throws.
     */
    public static String concat(Object left, Object right) {
        return String.valueOf(left) + right;
    }

    public static boolean areEqual(Object first, Object second) {
        // Two nulls are equal; a null first argument never calls equals, so the non-null first
        // side decides through its own equals.
        return first == null ? second == null : first.equals(second);
    }
}
