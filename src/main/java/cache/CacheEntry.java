package cache;

/**
 * Count its callers read; it stays 0 until something sets it.
 */
public class CacheEntry {

    public static int COUNT;
}
