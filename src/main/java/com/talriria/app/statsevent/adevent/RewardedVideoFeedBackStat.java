/*
 * Wraps a FeedBackInfo as the log of an advert-module feedback record. Unlike the sibling events,
 * the caller builds the payload object and passes it in whole.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 激励视频反馈 事件
 */
public class RewardedVideoFeedBackStat extends BaseStat {

    /**
     * The info reference is stored without a null check.
     */
    public RewardedVideoFeedBackStat(FeedBackInfo info) {
        this.log = info;
    }

    @Override
    public String getEventName() {
        return "feedback";
    }

    @Override
    public String getModule() {
        return "advert";
    }

    /**
     * Cannot change after construction: the four fields are private, have no setters and are set
     * only by this constructor, and Gson reads them under their annotated keys.
     */
    public static class FeedBackInfo {

        @SerializedName("cri")
        private String cri;

        @SerializedName("identify") //标识符
        private String identify;

        @SerializedName("sid")        //广告内部id
        private String sid;

        @SerializedName("title") //反馈内容
        private String title;

        public FeedBackInfo(String cri, String identify, String sid, String title) {
            this.cri = cri;
            this.identify = identify;
            this.sid = sid;
            this.title = title;
        }
    }

}
