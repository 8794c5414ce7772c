package app.loader;

import java.util.LinkedList;
import java.util.List;

import ad.core.AdCacheManager;
import ad.core.Endpoint;

public class PendingRequests {
    public final List<PendingItem> items = new LinkedList<>();

    /**
     * The constructor sets only info, so ad and adRequest start null.
     */
    public static class PendingItem {
        public Endpoint ad;
        public AdCacheManager.CacheListener adRequest;
        public AdCacheEntry info;

        /**
         * The endpoint name takes precedence over the cache entry URL. Null when neither is set.
         */
        public String getUrl() {
            if (this.ad != null) {
                return this.ad.getName();
            }
            if (this.info != null) {
                return this.info.getUrl();
            }
            return null;
        }

        public PendingItem(AdCacheEntry adCacheEntry) {
            this.info = adCacheEntry;
        }
    }
}
