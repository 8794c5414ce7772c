/*
 * Read guide event read_reward_show in module new_user_guide_read, with no payload.
 */
package com.talriria.app.statsevent.guidefirstread;

public class GuideFRReadRewardShow extends GuideFirstReadStat {

    @Override
    public String getEventName() {
        return "read_reward_show";
    }
}
