/*
 * Builds the advert-module record for a rewarded video that starts playing. The constructor copies
 * its five arguments into a RewardedVideoStartPlayInfo and stores it as the inherited log.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 激励视频开始播放统计事件
 */
public class RewardedVideoStartPlayEvent extends BaseStat {

    /**
     * The parameter order differs from RewardedVideoToShowEvent, whose cri comes after sid, so
     * each call must follow this constructor's own signature.
     */
    public RewardedVideoStartPlayEvent(String source, String cri, String place, String sid, String styleId) {
        RewardedVideoStartPlayInfo info = new RewardedVideoStartPlayInfo();
        info.source = source;
        info.cri = cri;
        info.place = place;
        info.sid = sid;
        info.styleId = styleId;
        this.log = info;
    }

    @Override
    public String getEventName() {
        return "rewardVideoPlayBegin";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    /**
     * Same keys as the complete event, minus playSeconds.
     */
    public static class RewardedVideoStartPlayInfo {

        @SerializedName("source")
        private String source;

        @SerializedName("cri")
        private String cri;

        @SerializedName("place")        //开始播放的场景
        private String place;

        @SerializedName("sid") //广告内部id
        private String sid;

        @SerializedName("styleId") //广告样式
        private String styleId;
    }

}
