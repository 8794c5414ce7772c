// Stand-in for the Kotlin collection helper the Facebook SDK looks up response codes with.
package collections;

import java.util.Arrays;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> boolean contains(T[] array, T element) {
        return Arrays.asList(array).contains(element);
    }
}
