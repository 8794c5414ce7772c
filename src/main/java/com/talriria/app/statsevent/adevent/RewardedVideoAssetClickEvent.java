/*
 * Builds the advert-module click record for a rewarded video. The constructor copies its arguments
 * into a RewardedVideoAssetClickInfo and stores it in the inherited log field, and getEventName
 * and getModule return fixed labels.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 素材 点击统计事件
 */
public class RewardedVideoAssetClickEvent extends BaseStat {

    /**
     * The area enum is reduced to its string at construction, so a null area throws
     * NullPointerException here. The other arguments are copied as given, null included.
     */
    public RewardedVideoAssetClickEvent(RewardedVideoClickArea area, String source, long playtime, String cri, String place, String sid, String styleId) {
        RewardedVideoAssetClickInfo info = new RewardedVideoAssetClickInfo();
        info.area = area.value;
        info.source = source;
        info.playtime = playtime;
        info.cri = cri;
        info.place = place;
        info.sid = sid;
        info.styleId = styleId;
        this.log = info;
    }

    @Override
    public String getEventName() {
        return "rewardVideoClick";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    /**
     * Payload held in log. Gson writes each field under the key in its SerializedName annotation,
     * and the fields are set only by the enclosing constructor.
     */
    public static class RewardedVideoAssetClickInfo {

        @SerializedName("area")        //点击区域
        private String area;

        @SerializedName("source")        //广告来源
        private String source;

        @SerializedName("playtime")  //播放时间
        private long playtime;

        @SerializedName("cri")  //crid
        private String cri;

        @SerializedName("place")        //场景
        private String place;

        @SerializedName("sid") //广告内部id
        private String sid;

        @SerializedName("styleId") //广告样式
        private String styleId;
    }

    /**
     * Each constant carries the exact string the constructor writes into the area field. For
     * example, FINISHBANNERBUTTON is recorded as finishBannerButton.
     */
    public enum RewardedVideoClickArea {

        ALL("all"),    //整个点击区域
        BBANNER("Bbanner"),               //播放过程中大广告区域
        BBANNERBUTTON("bBannerButton"),   //播放过程中大广告按钮
        FBBANNER("fbBanner"),             //播放过程中小广告区域
        FBBANNERBUTTON("fbBannerButton"), //播放过程中小广告按钮
        FINISHBANNER("finishBanner"),           //播放结束页面广告图区
        FINISHBANNERBUTTON("finishBannerButton"); //播放结束页面广告图按钮

        private String value;

        RewardedVideoClickArea(String value) {
            this.value = value;
        }

    }

}
