/*
 * Holds the image pipeline settings as final fields, copied once from a Builder whose public
 * fields callers set first; AdvertCacheInit then reads them into the Fresco configuration.
 */
package app.cache;

import android.content.Context;

import java.util.Set;

import app.api.CacheSizeSupplier;
import browser.cache.BrowserPackageCache;
import ui.image.disk.DiskCacheSettings;
import ui.image.listener.ImageListener;

/**
 * Settings of the image pipeline, put together with {@link Builder}.
 */
public class ActivationTracker {

    public final Context context;
    public final boolean enabled;
    public final Set<ImageListener> requestListeners;
    public final DiskCacheSettings diskCacheSettings;
    public final BrowserPackageCache cacheSupplier;
    public final CacheSizeSupplier cacheSizeSupplier;

    /**
     * Only references are copied: requestListeners is the builder's own set, so later changes to
     * that set show through here.
     */
    public ActivationTracker(Builder builder, Object unused) {
        context = builder.context;
        enabled = builder.enabled;
        requestListeners = builder.requestListeners;
        diskCacheSettings = builder.diskCacheSettings;
        cacheSupplier = builder.cacheSupplier;
        cacheSizeSupplier = builder.cacheSizeSupplier;
    }

    public static class Builder {

        public final Context context;
        /**
         * Turns on downsampling in the pipeline configuration.
         */
        public boolean enabled;
        public Set<ImageListener> requestListeners;
        /**
         * Must be set before AdvertCacheInit.initialize runs, which reads its config with no null
         * check.
         */
        public DiskCacheSettings diskCacheSettings;
        public BrowserPackageCache cacheSupplier;
        public CacheSizeSupplier cacheSizeSupplier;

        public Builder(Context context, Object unused) {
            // Keeps the application context when there is one, so the settings do not hold an
            // activity; otherwise the given context is kept.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
