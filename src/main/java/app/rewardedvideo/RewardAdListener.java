package app.rewardedvideo;

/**
 * Receiver of a RewardedAd's events. RewardedAd passes them on through the MAX adapter's listener
 * that implements this.
 */
public interface RewardAdListener {
}
