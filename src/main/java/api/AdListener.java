package api;

import ad.api.Ad;

/**
 * Receives an ad's load, show, click and error events. The notify methods are the names ad
 * adapters report through; they hand on to the event methods.
 */
public interface AdListener extends ad.api.AdListener {

    void onAdLoaded2(Ad ad);

    void onAdShown(Ad ad);

    void onAdClicked2(Ad ad);

    void onAdError(Ad ad, int code, String message);

    default void notifyLoaded(Ad ad) {
        onAdLoaded2(ad);
    }

    default void notifyLoadFailed(Ad ad, int code, String message) {
        onAdError(ad, code, message);
    }

    default void notifyClicked(Ad ad) {
        onAdClicked2(ad);
    }
}
