/*
 * Read guide event home_feeds_click in module new_user_guide_read, with no payload.
 */
package com.talriria.app.statsevent.guidefirstread;

public class GuideFRHomeFeedsClick extends GuideFirstReadStat {

    @Override
    public String getEventName() {
        return "home_feeds_click";
    }
}
