/*
 * Base for reward-guide events under one module string, with no page name. Each event records only
 * where the guide appeared, taken from a fixed set of locations.
 */
package com.talriria.app.statsevent.rewardedguide;

import com.talriria.app.statsevent.CommonBaseStat;
import com.google.gson.annotations.SerializedName;

public abstract class RewardedGuideStat extends CommonBaseStat {

    /**
     * Each location maps to the string written as the payload's location value, for example
     * HOME_FEEDS to home_feeds.
     */
    public enum GuideLocation {
        HOME_FEEDS("home_feeds"),
        NEWS_DETAIL_GUIDE_VIEW("news_detail_guide_view"),
        NEWS_DETAIL_GUIDE_ICON("news_detail_guide_icon"),
        ACCUMULATION_REWARDED_DIA("accumulation_rewarded_dia");
        public final String paramValue;

        GuideLocation(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    /**
     * The location must be non-null, since its paramValue is read at once. The string is placed in
     * a payload held by the inherited log field.
     */
    public RewardedGuideStat(GuideLocation location) {
        RewardedGuideStatInfo info = new RewardedGuideStatInfo();
        info.location = location.paramValue;
        log = info;
    }

    @Override
    public String getModule() {
        return "rewarded_guide";
    }

    @Override
    public PageName getPageName() {
        return null;
    }

    public static class RewardedGuideStatInfo{
        @SerializedName("location")
        private String location;
    }
}
