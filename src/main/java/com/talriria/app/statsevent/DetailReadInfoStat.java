/*
 * Reports how long and how deep a detail page was read, as event read_time in module recommend
 * under page content_detail. A ReadInfo records device and account identifiers at creation,
 * callers fill its public fields, and the stat takes the ReadInfo as its log and derives the
 * top-level cid from it.
 */
package com.talriria.app.statsevent;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.AppSession;

import app.user.AccountHelper;

/**
 * @Description: 详情页面的浏览时长等stat事件
 */

public class DetailReadInfoStat extends CommonBaseStat {

    /**
     * The private fields are filled only by the constructor, and the public ones are left for the
     * caller to set before the stat is built.
     */
    public static class ReadInfo {
        @SerializedName("did")
        private String did;
        @SerializedName("login_token")
        private String loginToken;
        @SerializedName("flavor")
        private String flavor;
        @SerializedName("ts")
        private long ts;

        @SerializedName("advertiser_id")
        private String googleAdId;

        @SerializedName("alg")
        public int alg;

        @SerializedName("content_id")
        public long contentId;

        @SerializedName("read_src")
        public int readSrc;

        @SerializedName("content_type")
        public String contentType;

        @SerializedName("cid")
        public String cid;

        @SerializedName("read_depth")
        public int readDepth;

        @SerializedName("duration")
        public long duration;

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("network")
        public int network;


        /**
         * Fills the device id, login token, advertiser id and creation time in millis when the
         * object is built, and fixes flavor to speedversion.
         */
        public ReadInfo() {
            this.did = AppSession.getDid();
            this.loginToken = AccountHelper.getLoginToken();
            this.ts = System.currentTimeMillis();
            this.googleAdId = AppSession.getGoogleAdId();
            this.flavor = "speedversion";
        }
    }

    /**
     * Holds the strings article and video.
     */
    public enum ContentType {
        ARTICLE("article"),
        VIDEO("video");

        public final String paramValue;

        ContentType(String paramValue) {
            this.paramValue = paramValue;
        }
    }

    @SerializedName("cid")
    private int cid;

    public DetailReadInfoStat(ReadInfo readInfo) {
        log = readInfo;
        // A null or empty cid becomes -1. Any other value must be a decimal int, because
        // Integer.parseInt throws NumberFormatException otherwise; for example, "42" gives 42.
        if (TextUtils.isEmpty(readInfo.cid)) {
            cid = -1;
        } else {
            cid = Integer.parseInt(readInfo.cid);
        }
    }

    @Override
    public PageName getPageName() {
        return PageName.CONTENT_DETAIL;
    }

    @Override
    public String getEventName() {
        return "read_time";
    }

    @Override
    public String getModule() {
        return "recommend";
    }
}
