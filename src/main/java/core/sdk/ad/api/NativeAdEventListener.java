/*
 * Callback that hears, with the ad itself, when a native ad records an impression.
 */
package core.sdk.ad.api;

public interface NativeAdEventListener {
    void onAdImpression(NativeAdInfo ad);
}
