package app.rewardedvideo;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Forwards every RewardAdApi call to a RewardedAd built from the unit id. The delegate is its only
 * instance state.
 */
public class RewardAdWrapper implements RewardAdApi {
    public final RewardAdApi delegate;
    /**
     * Weak, so this shared static never keeps an Activity alive.
     */
    public static WeakReference<Activity> currentActivity;

    public RewardAdWrapper(String adUnitId) {
        this.delegate = new RewardedAd(adUnitId);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public void load() {
        delegate.load();
    }

    @Override
    public void setUserId(String userId) {
        delegate.setUserId(userId);
    }

    @Override
    public void setListener(BlockedAuthorStore listener) {
        delegate.setListener(listener);
    }
}
