/*
 * Header event mini_entry_click on the home page, carrying the given type and toUrl.
 */
package com.talriria.app.statsevent.feedsheadview;

public class FeedsMiniEntryClick extends FeedsHeadViewStat {

    public FeedsMiniEntryClick(String type, String toUrl) {
        super(type, toUrl);
    }

    @Override
    public String getEventName() {
        return "mini_entry_click";
    }
}
