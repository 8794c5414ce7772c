package com.talriria.ad.baseplugin.bean;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * One load attempt of a network inside a placement group: the ad tried and how it ended. Sent with
 * the ad event logs.
 */
@Keep
@Data
public class AdSdkLogGroupInfoItem {

    private LogAd ad;

    private Result result;

    @Keep
    @Data
    public static class LogAd {
        private String id;
        private String placementId;
        private String title;
        private String desc;
        private String source;
        private long startLoadTime;
    }

    /**
     * duration is in milliseconds; seq is the attempt's position (or the load type) where given.
     */
    @Keep
    @Data
    public static class Result {
        private boolean success;
        private int code;
        private String msg;
        private long duration;
        private int seq;

        public Result(boolean success, int code, String msg, long duration) {
            this.success = success;
            this.code = code;
            this.msg = msg;
            this.duration = duration;
        }

        public Result(boolean success, int code, String msg, long duration, int seq) {
            this(success, code, msg, duration);
            this.seq = seq;
        }
    }
}
