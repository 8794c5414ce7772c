/*
 * Reward-guide show event; the shared base constructor records the location.
 */
package com.talriria.app.statsevent.rewardedguide;

public class RewardedGuideShowStat extends RewardedGuideStat {
    public RewardedGuideShowStat(GuideLocation location) {
        super(location);
    }

    @Override
    public String getEventName() {
        return "show";
    }
}
