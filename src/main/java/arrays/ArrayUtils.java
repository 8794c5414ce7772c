/*
 * Treats a null array and a zero-length array alike as empty.
 */
package arrays;

/**
 * Null-safe array checks.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
