/*
 * Header event slider_view_click on the home page, carrying the given type and toUrl.
 */
package com.talriria.app.statsevent.feedsheadview;

public class SlidersViewClick extends FeedsHeadViewStat {

    public SlidersViewClick(String type, String toUrl) {
        super(type, toUrl);
    }

    @Override
    public String getEventName() {
        return "slider_view_click";
    }
}
