// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: loads, shows and ends as the interstitial
// stand-in does ("no fill", nothing is ever shown); its listener is a MaxRewardedAdListener.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxRewardedAd extends MaxInterstitialAd {

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }
}
