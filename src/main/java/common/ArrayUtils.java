package common;

import java.util.Arrays;
import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Same length and equal elements in the same order; two nulls are equal.
     */
    public static boolean arrayEquals(Object[] a, Object[] b) {
        return Arrays.equals(a, b);
    }
}
