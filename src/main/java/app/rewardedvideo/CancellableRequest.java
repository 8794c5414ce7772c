package app.rewardedvideo;

/**
 * The ad unit a RewardedAd loads and shows; unitId keys the shared loader and the stats events.
 */
public class CancellableRequest {
    public final String unitId;

    public CancellableRequest(String unitId) {
        this.unitId = unitId;
    }
}
