/*
 * Tells, for each cache key, whether it refers to the given uri, so the cached entries of one
 * image can be picked out.
 */
package app.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;

/**
 * Matches the cache keys that belong to one uri.
 */
public class CalendarHelper implements Predicate<CacheKey> {

    public final AdvertApi api;
    public final Uri uri;

    public CalendarHelper(AdvertApi api, Uri uri) {
        this.api = api;
        this.uri = uri;
    }

    @Override
    public boolean apply(CacheKey key) {
        // The match is decided by the key's own containsUri; a null key throws here.
        return key.containsUri(uri);
    }
}
