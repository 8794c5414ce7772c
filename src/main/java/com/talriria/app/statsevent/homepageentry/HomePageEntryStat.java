/*
 * Base for the home page entry events in module home_entry_view on the home page. The constructor
 * stores iconUrl, toUrl and title in a HomePageEntryInfo that becomes the log payload, and each
 * subclass supplies only its event name.
 */
package com.talriria.app.statsevent.homepageentry;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class HomePageEntryStat extends CommonBaseStat {

    public HomePageEntryStat(String iconUrl, String toUrl, String title) {
        HomePageEntryInfo homePageEntryInfo = new HomePageEntryInfo();
        homePageEntryInfo.iconUrl = iconUrl;
        homePageEntryInfo.toUrl = toUrl;
        homePageEntryInfo.title = title;
        log = homePageEntryInfo;
    }

    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "home_entry_view";
    }

    @Override
    public PageName getPageName() {
        return PageName.MAIN_PAGE_HOME;
    }

    /**
     * Gson writes these fields as icon_url, to_url and title. The enclosing constructor fills them
     * in, which it can do even though they are private.
     */
    public static class HomePageEntryInfo {
        //入口的图片链接
        @SerializedName("icon_url")
        private String iconUrl;
        //传入口的跳转链接
        @SerializedName("to_url")
        private String toUrl;
        //入口的标题(文案)
        @SerializedName("title")
        private String title;
    }
}
