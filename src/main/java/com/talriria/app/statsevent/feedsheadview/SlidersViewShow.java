/*
 * Header event slider_view_show on the home page, carrying the given type and toUrl.
 */
package com.talriria.app.statsevent.feedsheadview;

public class SlidersViewShow extends FeedsHeadViewStat {

    public SlidersViewShow(String type, String toUrl) {
        super(type, toUrl);
    }

    @Override
    public String getEventName() {
        return "slider_view_show";
    }
}
