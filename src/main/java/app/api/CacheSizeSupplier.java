/*
 * Supplies memory cache limits for Fresco's image pipeline, sizing the cache in bytes from the
 * app's heap class and allowing at most 56 entries, with the other limits at Integer.MAX_VALUE.
 */
package app.api;

import android.app.ActivityManager;

import com.facebook.imagepipeline.cache.MemoryCacheParams;

import com.facebook.common.internal.Supplier;

public class CacheSizeSupplier implements Supplier {

    public ActivityManager activityManager;

    public CacheSizeSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public Object get() {
        return new MemoryCacheParams(calculateCacheSize(), 56, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public final int calculateCacheSize() {
        // getMemoryClass is in megabytes, so this value is in bytes; e.g. 256 gives 268435456 and
        // a 53687091-byte cache, while 48 gives 6 MB and 24 gives 4 MB.
        int maxCacheSizeMb = activityManager.getMemoryClass() * 1024 * 1024; // 分配堆大小
        maxCacheSizeMb = Math.min(maxCacheSizeMb, Integer.MAX_VALUE);
        if (maxCacheSizeMb < 32 * 1024 * 1024) {
            return 4 * 1024 * 1024; //4M
        } else if (maxCacheSizeMb < 64 * 1024 * 1024) {
            return 6 * 1024 * 1024; // 6M
        } else {
            return maxCacheSizeMb / 5;
        }
    }
}
