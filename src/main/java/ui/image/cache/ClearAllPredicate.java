package ui.image.cache;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;

import app.cache.AdvertApi;

/**
 * Matches every cache key, so that removeAll empties a memory cache.
 */
public class ClearAllPredicate implements Predicate<CacheKey> {

    private final AdvertApi advertApi;

    public ClearAllPredicate(AdvertApi advertApi) {
        this.advertApi = advertApi;
    }

    @Override
    public boolean apply(CacheKey key) {
        return true;
    }
}
