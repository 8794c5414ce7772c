package core.lib.lang.util.array;

import java.util.Arrays;

public class ArrayChecks {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Same length and equal elements in the same order; two nulls are the same.
     */
    public static boolean isSame(Object[] a, Object[] b) {
        return Arrays.equals(a, b);
    }
}
