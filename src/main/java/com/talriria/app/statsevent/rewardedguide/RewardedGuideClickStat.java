/*
 * Reward-guide click event; the shared base constructor records the location.
 */
package com.talriria.app.statsevent.rewardedguide;

public class RewardedGuideClickStat extends RewardedGuideStat {
    public RewardedGuideClickStat(GuideLocation location) {
        super(location);
    }

    @Override
    public String getEventName() {
        return "click";
    }
}
