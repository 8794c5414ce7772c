/*
 * Reports a click on a home tab, in module home_tab with no page name. The tab type is kept as a
 * top-level tab_type field and is also passed, with the literal _click, to build the event name.
 */
package com.talriria.app.statsevent;


import com.google.gson.annotations.SerializedName;

/**
 * @Description: 点击主页的 tab 切换的时候上报
 */

public class MainTabClickStat extends CommonBaseStat {

    /**
     * Set once by the constructor and serialized as tab_type.
     */
    @SerializedName("tab_type")
    private String tabType;

    public MainTabClickStat(String type) {
        tabType = type;
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return android.support.v4.media.u37f_2.֏(new StringBuilder(), tabType, "_click");
    }

    @Override
    public String getModule() {
        return "home_tab";
    }
}
