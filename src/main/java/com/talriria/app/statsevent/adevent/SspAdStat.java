/*
 * Base for the SSP advert records: each subclass only names its event, while this class sets the
 * advert module and stores an AdAllInfo as the inherited log. AdAllInfo groups three parts under
 * the keys ad, order and result. AdInfo describes the ad and its placement, OrderInfo copies order
 * fields from an AdvertBean, and ResultInfo holds the outcome and a duration.
 */
package com.talriria.app.statsevent.adevent;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.AllianceAdvert;
import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

/**
 * 广告 SSP的广告 统计事件基类
 */
public abstract class SspAdStat extends BaseStat {

    public SspAdStat(AdAllInfo log) {
        this.log = log;
    }

    /**
     * Declared abstract again so that every concrete subclass must supply its own event name.
     */
    @Override
    public abstract String getEventName();

    @Override
    public String getModule() {
        return "advert";
    }

    public static class AdAllInfo {

        @SerializedName("result")
        private ResultInfo result;
        @SerializedName("order")
        private OrderInfo order;
        @SerializedName("ad")
        private AdInfo ad;

        public AdAllInfo(AdInfo ad, OrderInfo orderInfo, ResultInfo result) {
            this.ad = ad;
            this.order = orderInfo;
            this.result = result;
        }
    }

    public static class AdInfo {

        @SerializedName("id")
        private String id;
        @SerializedName("source")
        private String source;
        @SerializedName("placement_id")
        private String placementId;
        @SerializedName("title")
        private String title;
        @SerializedName("desc")
        private String desc;
        @SerializedName("group_load_info")
        private AdSdkLogGroupInfoItem[] groupLoadInfo;

        public AdInfo(String id, String source, String placementId, String title, String desc) {
            this.id = id;
            this.source = source;
            this.placementId = placementId;
            this.title = title;
            this.desc = desc;
        }

        /**
         * Takes only source and placement from the alliance entry, so id, title and desc stay
         * null. A null bean throws NullPointerException.
         */
        public AdInfo(AllianceAdvert.Alliance bean) {
            this.source = bean.getSource();
            this.placementId = bean.getPlacement();
        }
    }

    public static class OrderInfo {

        @SerializedName("impid")
        private String impid;
        @SerializedName("styleid")
        private String styleId;
        @SerializedName("type")
        private String type;
        @SerializedName("order_id")
        private String orderId;
        @SerializedName("crid")
        private String crid;
        @SerializedName("sid")
        private String sid;

        /**
         * Copies six String fields from the bean when constructed, so later changes to the bean do
         * not show here. A null bean throws NullPointerException.
         */
        public OrderInfo(AdvertBean bean) {
            this.impid = bean.getImpid();
            this.styleId = bean.getStyleId();
            this.type = bean.getType();
            this.orderId = bean.getOrderId();
            this.crid = bean.getCrid();
            this.sid = bean.getSid();
        }
    }

    public static class ResultInfo {

        @SerializedName("success")
        private boolean success;
        @SerializedName("error")
        private int error;
        @SerializedName("msg")
        private String msg;
        @SerializedName("duration")
        private float duration;


        /**
         * duration is divided by 1000.0 before it is stored; for example, 1500 becomes 1.5f. The
         * double divisor keeps the fraction that long integer division would drop.
         */
        public ResultInfo(boolean success, int error, String msg, long duration) {
            this.success = success;
            this.error = error;
            this.msg = msg;
            this.duration = (float) (duration / 1000.0);
        }

        /**
         * Empty constructor for filling a result step by step through the setters. Unset fields
         * keep Java defaults: false, 0, null and 0.0f.
         */
        public ResultInfo() {
        }

        /**
         * Stores the value exactly as given, without the division by 1000 that the four-argument
         * constructor applies.
         */
        public void setDuration(float duration) {
            this.duration = duration;
        }

        public void setError(int error) {
            this.error = error;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

}
