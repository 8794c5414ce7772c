/*
 * Serves as the AdImageCache.LoadCallback that InterstitialLoader passes when it starts an
 * interstitial video download.
 */
package interstitial;

import download.cache.AdImageCache;

public class InterstitialCallback implements AdImageCache.LoadCallback {

    public InterstitialCallback(InterstitialLoader loader) {
    }

    @Override
    public void onSuccess(String url, String localPath) {
    }

    @Override
    public void onError(String message) {
    }
}
