/*
 * Header event mini_entry_show on the home page, carrying the given type and toUrl.
 */
package com.talriria.app.statsevent.feedsheadview;

public class FeedsMiniEntryShow extends FeedsHeadViewStat {

    public FeedsMiniEntryShow(String type, String toUrl) {
        super(type, toUrl);
    }

    @Override
    public String getEventName() {
        return "mini_entry_show";
    }
}
