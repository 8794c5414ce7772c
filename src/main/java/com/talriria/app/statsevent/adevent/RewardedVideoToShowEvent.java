/*
 * Builds the advert-module record for a rewarded video that is asked to show, noting whether an ad
 * was already cached. The constructor fills a RewardedVideoToShow and stores it as the inherited
 * log.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 激励视频呼起动作统计事件   播放
 */
public class RewardedVideoToShowEvent extends BaseStat {


    /**
     * Gson writes cached as a JSON boolean, and the string arguments are copied without checks.
     */
    public RewardedVideoToShowEvent(boolean cached, String source, String place, String sid, String cri, String styleId) {
        RewardedVideoToShow show = new RewardedVideoToShow();
        show.cached = cached;
        show.source = source;
        show.place = place;
        show.sid = sid;
        show.cri = cri;
        show.styleId = styleId;
        this.log = show;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlay";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    public static class RewardedVideoToShow {

        @SerializedName("cached")        //是否有缓存广告
        private boolean cached;

        @SerializedName("source")        //广告的来源平台
        private String source;

        @SerializedName("place")        //播放的场景
        private String place;

        @SerializedName("sid") //广告内部id
        private String sid;

        @SerializedName("cri") //crid
        private String cri;

        @SerializedName("styleId") //广告样式
        private String styleId;
    }


    /**
     * Scene labels whose string form is in the public vaule field. The constructor takes place as
     * a plain String, so using one of these means passing its vaule; for example, RECOMMEND gives
     * recommend.
     */
    public enum RewardedVideoPlace {

        DEEPLINK("deep_link"),    //deeplink
        RECOMMEND("recommend"), //广告推荐页
        JS("js");  //js

        public String vaule;

        RewardedVideoPlace(String vaule) {
            this.vaule = vaule;
        }

    }

}
