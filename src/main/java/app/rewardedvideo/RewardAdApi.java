package app.rewardedvideo;

/**
 * Minimal rewarded-ad contract: attach a listener, load, show for a placement, and destroy.
 */
public interface RewardAdApi {
    void destroy();

    void loadAd();

    void showAd(String placementId);

    void setListener(RewardAdListener listener);
}
