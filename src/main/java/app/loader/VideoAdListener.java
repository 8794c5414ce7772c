/*
 * Callbacks that ShowEventReceiver invokes on a cached ad's show, show error, completion, click
 * and close.
 */
package app.loader;

import ad.support.ErrorInfo;

public interface VideoAdListener {

    void onShown(AdCacheEntry ad);

    void onShowError(AdCacheEntry ad, ErrorInfo error);

    void onCompleted(AdCacheEntry ad);

    void onClick(AdCacheEntry ad);

    void onClosed(AdCacheEntry ad);
}
