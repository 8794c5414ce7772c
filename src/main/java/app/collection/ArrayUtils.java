package app.collection;

import java.util.Arrays;

/**
 * Null-safe array helpers.
 */
public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when both arrays hold equal elements in the same order (or both are null). */
    public static boolean isSame(Object[] a, Object[] b) {
        return Arrays.equals(a, b);
    }
}
