/*
 * Base for ad analytics events reported under the "advert" module, with nested payload classes
 * whose Gson annotations map fields to short JSON keys. A subclass supplies the event name and
 * either passes an AdLogBody to the base or holds its own annotated fields. AdLogBody groups ad,
 * order and result sections, while AdInfo and AdDetail copy identifiers from Ad objects when they
 * are constructed.
 */
package app.advert.log;

import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.esaylog.BaseStat;
import com.google.gson.annotations.SerializedName;

import ad.api.Ad;

/**
 * 广告相关日志
 *
 */
public abstract class AdEventLog extends BaseStat {

    public AdEventLog(AdLogBody log) {
        // Stores the body in the inherited log field; the no-arg constructor leaves it unset.
        this.log = log;
    }

    public AdEventLog() {
    }

    @Override
    public String getModule() {
        return "advert";
    }

    public static class AdLogBody {

        public AdLogBody(AdInfo adInfo, OrderInfo orderInfo, ResultInfo resultInfo) {
            this.adInfo = adInfo;
            this.orderInfo = orderInfo;
            this.resultInfo = resultInfo;
        }

        @SerializedName("ad")
        private AdInfo adInfo;

        @SerializedName("order")
        private OrderInfo orderInfo;

        @SerializedName("result")
        private ResultInfo resultInfo;
    }

    public static class OrderInfo {

        public OrderInfo(String impressionId, String styleId, String type, String orderId, String creativeId, String sessionId) {
            this.impressionId = impressionId;
            this.styleId = styleId;
            this.type = type;
            this.orderId = orderId;
            this.creativeId = creativeId;
            this.sessionId = sessionId;
        }

        @SerializedName("impid")
        private String impressionId;

        @SerializedName("styleid")
        private String styleId;

        @SerializedName("type")
        private String type;

        @SerializedName("orderId")
        private String orderId;

        @SerializedName("crid")
        private String creativeId;

        @SerializedName("sid")
        private String sessionId;

    }

    public static class ResultInfo {
        /**
         * Leaves success false, error 0, message null and duration 0.
         */
        public ResultInfo() {
        }

        public ResultInfo(boolean success, int errorCode, String msg, long duration) {
            this.success = success;
            this.errorCode = errorCode;
            this.message = msg;
            // Converts milliseconds to seconds in floating point before narrowing, so 1500 ms
            // becomes 1.5 rather than 1.
            this.duration = (float) (duration / 1000.0);
        }

        @SerializedName("success")
        private boolean success;

        @SerializedName("error")
        private int errorCode;

        @SerializedName("msg")
        private String message;

        @SerializedName("duration")
        private float duration;
    }

    public static class AdInfo {

        public AdInfo(Ad ad, String sspName, String placementId, Ad adInfo, String sspInfoName) {
            // ad must be non-null, because its id is read unconditionally.
            this.adId = ad.getId();
            // A null or empty SSP name falls back to the source label "sharp".
            if (TextUtils.isEmpty(sspName)) {
                this.source = "sharp";
            } else {
                this.source = sspName;

            }
            this.placementId = placementId;

            // The nested detail is built only when a second ad is given; otherwise info stays
            // null.
            if (adInfo != null) {
                this.info = new AdDetail(sspInfoName, adInfo);
            }
        }

        @SerializedName("id")
        private String adId;

        @SerializedName("source")
        private String source;

        @SerializedName("placementId")
        private String placementId;

        @SerializedName("info")
        private AdDetail info;
    }

    public static class AdDetail {
        public AdDetail(String source, Ad adInfo) {
            this.id = adInfo.getId();
            this.source = source;
            this.placementId = adInfo.getPlacementId();
            // Stores the returned array reference as is; the constructor never sets title or
            // description, so both stay null.
            this.groupLoadInfo = adInfo.getLogGroups();

        }

        @SerializedName("id")
        private String id;

        @SerializedName("source")
        private String source;

        @SerializedName("placementId")
        private String placementId;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String description;

        @SerializedName("groupLoadInfo")
        private AdSdkLogGroupInfoItem[] groupLoadInfo;
    }

}
