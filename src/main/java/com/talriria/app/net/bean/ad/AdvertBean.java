/*
 * Shared base for server ads: Gson fills the annotated fields, accepting either key where an
 * alternate is given. The creative is attached separately to the transient adObject. The copy
 * constructor lets one ad type be built from another with the same values, and isStructAvalid is
 * the base check that subclasses extend. The two Parcelable nested types each write and read their
 * fields in one fixed order, which both sides must keep.
 */
package com.talriria.app.net.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talriria.app.net.bean.ad.attri.AdObject;

import java.util.Arrays;

import lombok.Getter;
import lombok.Setter;

/**
 * Base of the server's ads: "ssp" gives SspAdvertBean, "sdk" gives AllianceAdvert (see
 * AdvertDataJsonAdapter). The creative (admnative) is parsed by the adapter into adObject.
 * Subclasses parcel the fields below themselves.
 */
@Getter
@Setter
public abstract class AdvertBean implements Parcelable {

    protected String impid;

    /**
     * Either "style_id" or "styleid" in the JSON fills this field.
     */
    @SerializedName(value = "style_id", alternate = {"styleid"})
    protected String styleId;

    protected String type;

    protected String orderId;

    protected String sid;

    protected String crid;

    protected String clickId;

    protected long landingPageVersion;

    protected JsonObject extra;

    protected AdImpTracker[] imptrackers;

    /**
     * Either "clicktrackers" or "click_trackers" fills this array.
     */
    @SerializedName(value = "clicktrackers", alternate = {"click_trackers"})
    protected String[] clickTrackers;

    protected AdConfig config;

    protected AppExt appExt;

    protected String billType;

    protected String source;

    protected String placement;

    /**
     * Filled by AdvertDataJsonAdapter from "admnative", never by plain Gson.
     */
    protected transient AdObject adObject;

    public AdvertBean() {
    }

    /**
     * Copies every field of the given ad.
     */
    public AdvertBean(AdvertBean advertBean) {
        // Plain reference copies: the arrays, extra, config, appExt and adObject are shared with
        // the source ad, so changing an element in one changes it in both. The transient adObject
        // is carried over too, which Gson alone would not do.
        this.impid = advertBean.impid;
        this.styleId = advertBean.styleId;
        this.type = advertBean.type;
        this.orderId = advertBean.orderId;
        this.sid = advertBean.sid;
        this.crid = advertBean.crid;
        this.clickId = advertBean.clickId;
        this.landingPageVersion = advertBean.landingPageVersion;
        this.extra = advertBean.extra;
        this.imptrackers = advertBean.imptrackers;
        this.clickTrackers = advertBean.clickTrackers;
        this.config = advertBean.config;
        this.appExt = advertBean.appExt;
        this.billType = advertBean.billType;
        this.source = advertBean.source;
        this.placement = advertBean.placement;
        this.adObject = advertBean.adObject;
    }

    /**
     * An ad needs its type; subclasses add their own checks (an ssp ad its creative, an sdk ad its
     * alliance).
     */
    public boolean isStructAvalid() {
        // Both a null type and an empty type fail the check.
        return !TextUtils.isEmpty(type);
    }

    @Getter
    @Setter
    public static class AdImpTracker implements Parcelable {
        private float impMinRate;
        private int impMinTime;
        private int impDupTime;
        private String[] urls;

        public AdImpTracker() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: float, int, int, then the string array.
         * Reordering either side would shift every value read after the change.
         */
        public AdImpTracker(Parcel in) {
            impMinRate = in.readFloat();
            impMinTime = in.readInt();
            impDupTime = in.readInt();
            urls = in.createStringArray();
        }

        @Override
        public String toString() {
            // deepToString prints a null urls array as "null" rather than throwing.
            return "AdvertBean.AdImpTracker(impMinRate=" + impMinRate + ", impMinTime=" + impMinTime
                    + ", impDupTime=" + impDupTime + ", urls=" + Arrays.deepToString(urls) + ")";
        }

        @Override
        public int describeContents() {
            // Returns 0 because nothing parcelled here is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(impMinRate);
            dest.writeInt(impMinTime);
            dest.writeInt(impDupTime);
            dest.writeStringArray(urls);
        }

        /**
         * The Parcelable contract needs this static CREATOR to rebuild trackers from a parcel.
         */
        public static final Creator<AdImpTracker> CREATOR = new Creator<AdImpTracker>() {
            @Override
            public AdImpTracker createFromParcel(Parcel in) {
                return new AdImpTracker(in);
            }

            @Override
            public AdImpTracker[] newArray(int size) {
                return new AdImpTracker[size];
            }
        };
    }

    /**
     * show_time is in seconds.
     */
    @Getter
    @Setter
    public static class AdConfig implements Parcelable {
        private int showTime;

        public AdConfig() {
        }

        /**
         * Reads back the single int that writeToParcel writes.
         */
        public AdConfig(Parcel in) {
            showTime = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(showTime);
        }

        public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
            @Override
            public AdConfig createFromParcel(Parcel in) {
                return new AdConfig(in);
            }

            @Override
            public AdConfig[] newArray(int size) {
                return new AdConfig[size];
            }
        };
    }

    /**
     * Unlike the two nested types above, AppExt does not implement Parcelable.
     */
    @Getter
    @Setter
    public static class AppExt {
        private String bundle;
        private String appName;
        private String icon;
    }
}
