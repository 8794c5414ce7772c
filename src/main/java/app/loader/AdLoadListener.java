/*
 * Callback pair a loader uses to report either a ready cache entry or an error.
 */
package app.loader;

import ad.support.ErrorInfo;

public interface AdLoadListener {
    void onAdLoaded(AdCacheEntry adCacheEntry);

    void onAdError(ErrorInfo errorInfo);
}
