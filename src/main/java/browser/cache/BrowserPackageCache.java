package browser.cache;

import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;

/**
 * The cache key factory handed to the image pipeline config; one shared instance.
 */
public class BrowserPackageCache extends DefaultCacheKeyFactory {

    private static BrowserPackageCache instance;

    protected BrowserPackageCache() {
    }

    public static synchronized BrowserPackageCache getInstance() {
        if (instance == null) {
            instance = new BrowserPackageCache();
        }
        return instance;
    }
}
