/*
 * Read guide event home_feeds_show in module new_user_guide_read, with no payload.
 */
package com.talriria.app.statsevent.guidefirstread;

public class GuideFRHomeFeedsShow extends GuideFirstReadStat {

    @Override
    public String getEventName() {
        return "home_feeds_show";
    }
}
