package app.rewardedvideo;

/**
 * Contract for a rewarded ad. RewardAdWrapper forwards every call to one of these.
 */
public interface RewardAdApi {
    void destroy();

    void load();

    void setUserId(String userId);

    void setListener(BlockedAuthorStore store);
}
