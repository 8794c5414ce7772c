// Stand-in for the AppLovin MAX SDK's MaxInterstitialAdapterListener: the callbacks a mediation
// adapter gives to MAX about one interstitial. Only the members the app calls.
package com.applovin.mediation.adapter.listeners;

import com.applovin.mediation.adapter.MaxAdapterError;

public interface MaxInterstitialAdapterListener {

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed();

    void onInterstitialAdDisplayFailed(MaxAdapterError error);

    void onInterstitialAdClicked();

    void onInterstitialAdHidden();
}
