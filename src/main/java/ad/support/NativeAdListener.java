/*
 * Callback for a native ad instance whose load failed, with its error.
 */
package ad.support;

import ads.nativead.AdError;
import ads.nativead.NativeAdInstance;

public interface NativeAdListener {

    void onAdLoadFailed(NativeAdInstance ad, AdError error);
}
