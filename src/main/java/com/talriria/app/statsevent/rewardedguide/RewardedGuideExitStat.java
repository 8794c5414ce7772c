/*
 * Reward-guide exit event; the shared base constructor records the location.
 */
package com.talriria.app.statsevent.rewardedguide;

public class RewardedGuideExitStat extends RewardedGuideStat {
    public RewardedGuideExitStat(GuideLocation location) {
        super(location);
    }

    @Override
    public String getEventName() {
        return "exit";
    }
}
