/*
 * Base for the home feed header events in module feeds_head_view on the home page. The constructor
 * stores type and toUrl in a ListHeadViewClickInfo set as the log payload, and each subclass
 * supplies only its event name.
 */
package com.talriria.app.statsevent.feedsheadview;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class FeedsHeadViewStat extends CommonBaseStat {

    public FeedsHeadViewStat(String type, String toUrl) {
        ListHeadViewClickInfo listHeadViewClickInfo = new ListHeadViewClickInfo();
        listHeadViewClickInfo.type = type;
        listHeadViewClickInfo.toUrl = toUrl;
        log = listHeadViewClickInfo;
    }

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "feeds_head_view";
    }

    @Override
    public PageName getPageName() {
        return PageName.MAIN_PAGE_HOME;
    }

    /**
     * Filled in by the enclosing constructor, which can reach these fields even though they are
     * private.
     */
    public static class ListHeadViewClickInfo {
        @SerializedName("type")
        private String type;
        //传入口的跳转链接
        @SerializedName("to_url")
        private String toUrl;
    }
}
