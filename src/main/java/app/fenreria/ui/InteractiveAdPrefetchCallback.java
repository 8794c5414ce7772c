/*
 * Receives prefetch results for an ad landing page and ignores them; the given request callback is
 * not kept.
 */
package app.fenreria.ui;

import com.talriria.app.ui.webview.offline.OfflinePageFetcher;

public class InteractiveAdPrefetchCallback implements OfflinePageFetcher.OfflineHtmlCallback {
    public InteractiveAdPrefetchCallback(InteractiveAdRequestCallback callback) {
    }

    @Override
    public void onSuccess(String key, String path) {
    }

    @Override
    public void onFailed(String url) {
    }
}
