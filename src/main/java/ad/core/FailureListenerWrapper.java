/*
 * Wraps a download listener so that a failed download removes its hashed URL from
 * WebCacheManager.pendingUrls before the wrapped listener is told. A later download call for that
 * URL then starts afresh. Completion is forwarded without touching the set, so the hash of a
 * finished URL stays pending.
 */
package ad.core;

import java.util.Objects;

public class FailureListenerWrapper implements DownloadTask.DownloadListener2 {
    public final WebCacheManager manager;
    public final DownloadTask.DownloadListener2 delegate;

    @Override
    public void onFailure(String urlStr) {
        WebCacheManager manager1 = this.manager;
        Objects.requireNonNull(manager1);
        if (urlStr != null) {
            // The key must be hashed the same way as in WebCacheManager.download, or nothing is
            // removed.
            manager1.pendingUrls.remove(CacheKeys.hash(urlStr));
        }

        // A null delegate is allowed; the failure then only updates the set.
        if (this.delegate != null) {
            this.delegate.onFailure(urlStr);
        }
    }


    @Override
    public void onFailureWithMessage(String url, String message) {
        WebCacheManager manager1 = this.manager;
        Objects.requireNonNull(manager1);
        if (url != null) {
            manager1.pendingUrls.remove(CacheKeys.hash(url));
        }

        if (this.delegate != null) {
            this.delegate.onFailureWithMessage(url, message);
        }

    }

    @Override
    public void onComplete(String url, String path) {
        if (this.delegate != null) {
            this.delegate.onComplete(url, path);
        }
    }

    public FailureListenerWrapper(WebCacheManager manager, DownloadTask.DownloadListener2 delegate) {
        this.manager = manager;
        this.delegate = delegate;
    }
}
