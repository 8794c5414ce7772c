/*
 * Binds a MaxRewardedAd, obtained through MaxRewardedAd.getInstance, to the app.advert BaseAd
 * contract and relays each SDK callback to a base notification on this adapter. markStartTime
 * records the start time in the base class and then starts the SDK load. show plays the ad only
 * when the SDK reports it ready, and destroy clears base state before destroying the SDK ad.
 */
package rewarded;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import app.advert.base.BaseAd;

/**
 * Wraps a MaxRewardedAd and maps its callbacks, including the reward, to BaseRewardedAd
 * notifications: as in the other rewarded adapters, a close is onClick and the reward onClose.
 */
public class MaxRewardedAdapter extends BaseAd {

    public static final int DEFAULT_INDEX = 0;
    public MaxRewardedAd rewardedAd;

    public MaxRewardedAdapter(Activity activity, String placementId, int validTime) {
        super(placementId, validTime);
        // The placement id is passed to the SDK as its ad unit id.
        rewardedAd = MaxRewardedAd.getInstance(placementId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                onAdLoaded2(MaxRewardedAdapter.this);
            }

            @Override
            public void onAdLoadFailed(String placementId, MaxError error) {
                // Load and display failures both go to onAdError with the SDK code and message,
                // whereas the interstitial adapter reports display failures through
                // onAdLoadFailed2.
                onAdError(MaxRewardedAdapter.this, error.getCode(), error.getMessage());
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                // Both display and video start report shown, so a listener can see shown twice for
                // one ad. As in the other rewarded adapters, shown is onAdClicked2 and a click is
                // onAdShown.
                onAdClicked2(MaxRewardedAdapter.this);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                onClick(MaxRewardedAdapter.this);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                onAdShown(MaxRewardedAdapter.this);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                onAdError(MaxRewardedAdapter.this, error.getCode(), error.getMessage());
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                onClose(MaxRewardedAdapter.this);
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                onAdClicked2(MaxRewardedAdapter.this);
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    @Override
    public void show() {
        // Showing an ad that is not ready does nothing and reports nothing.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void markStartTime() {
        super.markStartTime();
        rewardedAd.loadAd();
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
    public boolean isExpired() {
        // The adapter counts as expired once the base destroyed flag is set, or whenever the SDK
        // says no ad is ready, including before the first load finishes.
        return destroyed || !rewardedAd.isReady();
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }
}
