/*
 * Three disk cache limits, in bytes, sit in public builder fields that a caller may change before
 * build. Build copies them into Fresco's DiskCacheConfig builder for the given context.
 */
package ui.image.disk;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

/**
 * Disk cache sizes of the image pipeline, kept as a Fresco {@link DiskCacheConfig}.
 */
public class DiskCacheSettings {

    public final DiskCacheConfig config;

    private DiskCacheSettings(DiskCacheConfig config) {
        this.config = config;
    }

    public static class Builder {

        private final Context context;
        /**
         * 40L * 1024 * 1024 is 41,943,040 bytes; the L suffix keeps the product in long
         * arithmetic.
         */
        public long maxCacheSize = 40L * 1024 * 1024;
        public long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
        public long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

        public Builder(Context context, Object unused) {
            this.context = context;
        }

        public DiskCacheSettings build() {
            // The fields are read only here, so changing them after build leaves the returned
            // settings as they were.
            return new DiskCacheSettings(DiskCacheConfig.newBuilder(context)
                    .setMaxCacheSize(maxCacheSize)
                    .setMaxCacheSizeOnLowDiskSpace(maxCacheSizeOnLowDiskSpace)
                    .setMaxCacheSizeOnVeryLowDiskSpace(maxCacheSizeOnVeryLowDiskSpace)
                    .build());
        }
    }
}
