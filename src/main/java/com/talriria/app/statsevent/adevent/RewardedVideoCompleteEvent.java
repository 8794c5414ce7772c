/*
 * Builds the advert-module record for a rewarded video that has finished playing. The constructor
 * packs its arguments into a RewardedVideoCompleteInfo and stores it as the inherited log, and the
 * event name is fixed.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 激励视频播放完成 统计事件
 */
public class RewardedVideoCompleteEvent extends BaseStat {

    /**
     * playSeconds is copied unchanged, with no unit conversion or range check, so a zero or
     * negative value is recorded as is.
     */
    public RewardedVideoCompleteEvent(String source, String cri, long playSeconds, String place, String sid, String styleId) {
        RewardedVideoCompleteInfo info = new RewardedVideoCompleteInfo();
        info.source = source;
        info.cri = cri;
        info.playSeconds = playSeconds;
        info.place = place;
        info.sid = sid;
        info.styleId = styleId;
        this.log = info;
    }

    @Override
    public String getEventName() {
        return "rewardVideoFinish";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    /**
     * Fields are written only by the enclosing constructor and have no getters.
     */
    public static class RewardedVideoCompleteInfo {

        @SerializedName("source")
        private String source;

        @SerializedName("cri")
        private String cri;

        @SerializedName("playSeconds")        //播放的时间
        private long playSeconds;

        @SerializedName("place")        //播放完成的场景
        private String place;

        @SerializedName("sid") //广告内部id
        private String sid;

        @SerializedName("styleId") //广告样式
        private String styleId;
    }

}
