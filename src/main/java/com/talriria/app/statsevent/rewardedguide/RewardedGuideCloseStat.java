/*
 * Reward-guide close event; the shared base constructor records the location.
 */
package com.talriria.app.statsevent.rewardedguide;

public class RewardedGuideCloseStat extends RewardedGuideStat {
    public RewardedGuideCloseStat(GuideLocation location) {
        super(location);
    }

    @Override
    public String getEventName() {
        return "close";
    }
}
