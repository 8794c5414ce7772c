package app.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.MemoryCache;

/**
 * The image pipeline's two memory caches: decoded images (pendingQueue) and encoded bytes
 * (encodedQueue).
 */
public class AdvertApi {

    public final MemoryCache<CacheKey, ?> pendingQueue;
    public final MemoryCache<CacheKey, ?> encodedQueue;

    public AdvertApi(MemoryCache<CacheKey, ?> pendingQueue, MemoryCache<CacheKey, ?> encodedQueue) {
        this.pendingQueue = pendingQueue;
        this.encodedQueue = encodedQueue;
    }

    /** Returns the encoded bytes cached for the uri, or null. */
    public Object fetch(Uri uri) {
        if (uri == null) {
            return null;
        }
        return encodedQueue.get(new SimpleCacheKey(uri.toString()));
    }
}
