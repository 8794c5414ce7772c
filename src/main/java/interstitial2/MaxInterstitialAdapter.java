/*
 * Wraps an AppLovin MAX interstitial in the BaseAd contract. The constructor builds the SDK ad for
 * one placement and routes each SDK callback to the matching BaseAd notification on this adapter.
 * Loading starts only from markStartTime, show plays the ad only when the SDK reports it ready,
 * and destroy releases both the base state and the SDK object.
 */
package interstitial2;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import ad.base.BaseAd;

public class MaxInterstitialAdapter extends BaseAd {
    public static final int DEFAULT_INDEX = 0;

    public MaxInterstitialAd interstitialAd;

    public MaxInterstitialAdapter(Activity activity, String placementId, int validTime) {
        super(placementId, validTime);
        // The SDK ad is bound to the activity passed in, and nothing is loaded here, so
        // markStartTime must be called before show has anything to play.
        interstitialAd = new MaxInterstitialAd(placementId, activity);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onAdLoaded2(MaxInterstitialAdapter.this);
            }

            @Override
            public void onAdLoadFailed(String placementId, MaxError error) {
                onAdError(MaxInterstitialAdapter.this, error.getCode(), error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                onAdShown(MaxInterstitialAdapter.this);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                onAdDismissed(MaxInterstitialAdapter.this);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onAdClicked2(MaxInterstitialAdapter.this);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure is reported through onAdLoadFailed2 rather than onAdError,
                // carrying the SDK error code and message.
                onAdLoadFailed2(MaxInterstitialAdapter.this, error.getCode(), error.getMessage());
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void show() {
        // When the ad is not ready this call does nothing, and no shown or error notification
        // follows from it.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void markStartTime() {
        super.markStartTime();
        interstitialAd.loadAd();
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public boolean isLoaded() {
        // Both the base loaded flag and SDK readiness must hold. isExpired uses readiness alone,
        // so an ad the SDK reports as not ready counts as expired even before any load.
        return loaded && interstitialAd.isReady();
    }

    @Override
    public boolean isExpired() {
        return !interstitialAd.isReady();
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }
}
