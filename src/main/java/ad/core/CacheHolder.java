package ad.core;

/**
 * Owner of a DiskCache.
 */
public class CacheHolder {

    public final DiskCache cache;

    public CacheHolder(DiskCache cache) {
        this.cache = cache;
    }
}
