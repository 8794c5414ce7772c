package common.base.util.data.collection;

public class CollectionUtil {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * The length of the array, 0 for null.
     */
    public static int size(Object[] array) {
        return array == null ? 0 : array.length;
    }
}
