/*
 * Returns an array's length, counting a null array as zero.
 */
package app.collections;

/**
 * Null-safe array helpers.
 */
public class ArrayUtils {

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
