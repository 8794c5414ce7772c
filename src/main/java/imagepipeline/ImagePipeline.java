/*
 * Bundles Fresco's two counting memory caches, as ControllerFactory takes them from the pipeline
 * factory, so callers can reach decoded and encoded entries by CacheKey; it only keeps the
 * references it is given.
 */
package imagepipeline;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * The image pipeline's two memory caches: decoded images and encoded bytes.
 */
public class ImagePipeline {

    public final CountingMemoryCache<CacheKey, CloseableImage> memoryCache;
    public final CountingMemoryCache<CacheKey, PooledByteBuffer> encodedCache;

    public ImagePipeline(CountingMemoryCache<CacheKey, CloseableImage> memoryCache,
                         CountingMemoryCache<CacheKey, PooledByteBuffer> encodedCache) {
        this.memoryCache = memoryCache;
        this.encodedCache = encodedCache;
    }
}
