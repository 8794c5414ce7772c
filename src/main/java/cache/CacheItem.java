package cache;

/**
 * Holds the callback of a yes/no check.
 */
public final class CacheItem {

    private CacheItem() {
    }

    /** Told the result of the check once it is known. */
    public interface Listener {
        void onResult(boolean enabled);
    }
}
