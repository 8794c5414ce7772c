/*
 * RewardAdApi that forwards each of its four calls unchanged to a RewardedAd created for the given
 * ad unit id.
 */
package app.rewardedvideo;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class RewardAdWrapper implements RewardAdApi {
    public final RewardAdApi delegate;
    /**
     * This static holds the activity only weakly, so it does not keep that activity from being
     * garbage-collected.
     */
    public static WeakReference<Activity> currentActivity;

    public RewardAdWrapper(String adUnitId) {
        // The delegate is fixed at construction, so one wrapper serves exactly one ad unit id.
        this.delegate = new RewardedAd(adUnitId);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void loadAd() {
        delegate.loadAd();
    }

    @Override
    public void showAd(String placementId) {
        delegate.showAd(placementId);
    }

    @Override
    public void setListener(RewardAdListener listener) {
        delegate.setListener(listener);
    }
}
