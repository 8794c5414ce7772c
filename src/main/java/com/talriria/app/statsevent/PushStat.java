/*
 * Records push-notification events under module push and event push_action, with no page name. A
 * PushEventInfo built with its delivery source becomes the log. Callers then fill its remaining
 * public fields, such as action, msgId and network, directly.
 */
package com.talriria.app.statsevent;

import com.google.gson.annotations.SerializedName;

public class PushStat extends CommonBaseStat {

    @Override
    public PageName getPageName() {
        return null;
    }

    @Override
    public String getEventName() {
        return "push_action";
    }

    @Override
    public String getModule() {
        return "push";
    }

    public PushStat(PushEventInfo log) {
        super();
        this.log = log;
    }

    /**
     * Gson writes each constant as its quoted annotation value, so FIREBASE goes out as "1" and
     * not as its name.
     */
    public enum PushSource {
        @SerializedName("1")FIREBASE,
        @SerializedName("2")PULL,
        @SerializedName("3")OPPO //oppo 推送方式
    }

    /**
     * These are serialized the same way, so RECEIVED_AF is written as "-1" and OPEN as "2".
     */
    public enum PushAction {
        @SerializedName("1")RECEIVED, //已接收
        @SerializedName("-1")RECEIVED_AF, //已接收 af 统计
        @SerializedName("2")OPEN, //已点开
        @SerializedName("3")REMOVE,
        @SerializedName("4")IGNORE,
        @SerializedName("5")SHOW //已展示
    }

    public static class PushEventInfo {

        public static final int NOT_USE = 0;
        public static final int USED = 1;

        public static final String DRAW_TYPE_AUTO = "auto";
        public static final String DRAW_TYPE_SELFDRAW1 = "selfdraw1";

        /**
         * source is final and is set only here. Every other field keeps its Java default (null, 0
         * or false) until a caller assigns it.
         */
        public PushEventInfo(PushSource source) {
            this.source = source;
        }


        @SerializedName("action")
        public PushAction action;
        @SerializedName("source")
        public final PushSource source;
        @SerializedName("msg_id")
        public String msgId;
        @SerializedName("app_opened")
        public boolean appOpened;
        @SerializedName("click_action")
        public String clickAction;
        @SerializedName("draw_type")
        public String drawType;
        @SerializedName("network")
        public int network;
        @SerializedName("use_big_picture")
        public int useBigPicture;
        @SerializedName("use_large_icon")
        public int useLargeIcon;
        @SerializedName("groupid")
        public String groupid;
    }
}
