package app.offerwall.util;

import java.util.Collection;

/**
 * Collection helpers for the set operations.
 */
public final class CollectionHelper {

    private CollectionHelper() {}

    /** Adds every element of the iterable; returns true when the collection changed. */
    public static <T> boolean addAll(Collection<T> target, Iterable<? extends T> elements) {
        if (elements instanceof Collection) {
            return target.addAll((Collection<? extends T>) elements);
        }
        boolean changed = false;
        for (T element : elements) {
            if (target.add(element)) {
                changed = true;
            }
        }
        return changed;
    }
}
