package ad.api;

/**
 * BaseAd posts each of these callbacks to the main thread before calling the listener.
 */
public interface AdListener {

    /**
     * Called when ad is loaded.
     *
     * @param ad loaded ad
     */
    void onAdLoaded2(Ad ad);

    /**
     * Called when ad is clicked.
     *
     * @param ad the ad is clicked
     */
    void onAdClicked2(Ad ad);

    /**
     * Called when the ad reports an error.
     */
    void onAdError(Ad ad,int code, String message);

    /**
     * Called when ad is shown.
     *
     * @param ad the ad is shown
     */
    void onAdShown(Ad ad);
}
