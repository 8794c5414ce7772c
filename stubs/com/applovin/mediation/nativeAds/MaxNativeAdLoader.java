// Stand-in for the AppLovin MAX SDK's MaxNativeAdLoader: a load reports "no fill".
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.adapter.MaxAdapterError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Each load fails at once with no fill, where the SDK requests an ad.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onNativeAdLoadFailed(adUnitId, MaxAdapterError.NO_FILL);
        }
    }

    public void destroy(MaxAd ad) {
    }
}
