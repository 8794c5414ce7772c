package cache;

/**
 * Count of entries, read by its callers before they touch the cache.
 */
public class CacheEntry {

    public static int COUNT;
}
