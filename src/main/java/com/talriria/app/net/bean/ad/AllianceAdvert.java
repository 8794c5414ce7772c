/*
 * Ad bean for an aggregated SDK placement that can also carry a fallback ("default") ad with its
 * own trackers and style id, passed between components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: fields declared here first, then
 * the inherited AdvertBean fields. The extra JSON travels as text and is parsed back with Gson.
 * isStructAvalid checks the alliance part, and isStructSpareAvalid adds the fallback-ad checks on
 * top of it.
 */
package com.talriria.app.net.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AllianceAdvert extends AdvertBean {

    /**
     * 聚合广告信息
     */
    private Alliance alliance;

    /**
     * 是否触发保底
     */
    private boolean defaultAd;

    /**
     * Fallback impression trackers; SspAdvertBean.repleceReportUrl copies these over its own
     * imptrackers.
     */
    @SerializedName("default_ad_imptrackers")
    private AdImpTracker[] spareImptrackers;

    @SerializedName("default_ad_clicktrackers")
    private String[] spareClickTrackers;

    /**
     * Style id for the fallback ad; SspAdvertBean.repleceStyleId applies it only when it is
     * non-empty.
     */
    @SerializedName("default_ad_styleid")
    private String defaultAdStyleid;

    @Data
    public static class Alliance implements Parcelable {

        private String source; // 广告来源
        private String appId;
        private String placement;
        private AdSdkCache sdkCache;

        /**
         * Reads the fields in the same order writeToParcel writes them, so changing one side
         * without the other shifts every later field. AdSdkCache's class loader is passed so the
         * nested Parcelable can be created.
         */
        public Alliance(Parcel parcel){
            this.source = parcel.readString();
            this.appId = parcel.readString();
            this.placement = parcel.readString();
            this.sdkCache = parcel.readParcelable(AdSdkCache.class.getClassLoader());
        }

        public static final Parcelable.Creator<Alliance> CREATOR = new Parcelable.Creator<Alliance>() {
            @Override
            public Alliance createFromParcel(Parcel source) {
                return new Alliance(source);
            }

            @Override
            public Alliance[] newArray(int size) {
                return new Alliance[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.source);
            dest.writeString(this.appId);
            dest.writeString(this.placement);
            dest.writeParcelable(this.sdkCache, flags);
        }

    }

    public enum AdLoaderAdType {
        /**
         * Gson maps the JSON strings "0", "1" and "2" to these constants.
         */
        @SerializedName("0") UNIFIED,
        @SerializedName("1") APPINSTALL,
        @SerializedName("2") CONTENT,

    }


    public AllianceAdvert(Parcel parcel){
        this.alliance = parcel.readParcelable(Alliance.class.getClassLoader());
        // The boolean is carried as a byte, and any value above zero reads as true, matching the 1
        // or 0 written by writeToParcel.
        this.defaultAd = parcel.readByte() > 0;
        this.spareImptrackers = parcel.createTypedArray(AdImpTracker.CREATOR);
        this.spareClickTrackers = parcel.createStringArray();
        this.defaultAdStyleid = parcel.readString();
        // 以下是父类属性，尽量在此遍历
        this.impid = parcel.readString();
        this.styleId = parcel.readString();
        this.type = parcel.readString();
        this.orderId = parcel.readString();
        this.sid = parcel.readString();
        this.crid = parcel.readString();
        this.landingPageVersion = parcel.readLong();
        // A null string means extra was null when written, so extra is left unset instead of being
        // parsed.
        String extraString = parcel.readString();
        if (extraString != null){
            this.extra = new GsonBuilder().create().fromJson(extraString, JsonObject.class);
        }
        this.imptrackers = parcel.createTypedArray(AdImpTracker.CREATOR);
        this.clickTrackers = parcel.createStringArray();
        this.config = parcel.readParcelable(AdConfig.class.getClassLoader());
        this.adObject = parcel.readParcelable(AdObject.class.getClassLoader());

    }

    public static final Parcelable.Creator<AllianceAdvert> CREATOR = new Parcelable.Creator<AllianceAdvert>() {
        @Override
        public AllianceAdvert createFromParcel(Parcel source) {
            return new AllianceAdvert(source);
        }

        @Override
        public AllianceAdvert[] newArray(int size) {
            return new AllianceAdvert[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isStructAvalid() {
        // Invalid without an alliance that has a source; only then do AdvertBean's own checks run.
        if (alliance == null) {
            return false;
        }
        if (alliance.getSource() == null) {
            return false;
        }
        return super.isStructAvalid();
    }


    /**
     * The fallback is usable only when defaultAd is set, adObject is present and valid, and the
     * alliance checks also pass. For example, defaultAd true with a null adObject returns false.
     */
    public boolean isStructSpareAvalid() {
        if (!defaultAd) {
            return false;
        }

        if (adObject == null) {
            return false;
        }
        if (!adObject.isStructAvalid()) {
            return false;
        }

        return isStructAvalid();

    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format the Parcel constructor expects.
        dest.writeParcelable(this.alliance, flags);
        dest.writeByte((byte)(this.defaultAd ? 1 : 0));
        dest.writeTypedArray(this.spareImptrackers, flags);
        dest.writeStringArray(this.spareClickTrackers);
        dest.writeString(this.defaultAdStyleid);
        // 以下是父类属性，尽量在此遍历
        dest.writeString(this.impid);
        dest.writeString(this.styleId);
        dest.writeString(this.type);
        dest.writeString(this.orderId);
        dest.writeString(super.sid);
        dest.writeString(this.crid);
        dest.writeLong(this.landingPageVersion);
        // extra is written as its JSON text, or as null, and the constructor parses it back.
        com.google.gson.JsonElement extraEle = this.extra;
        dest.writeString(extraEle != null ? extraEle.toString() : null);
        dest.writeTypedArray(this.imptrackers, flags);
        dest.writeStringArray(this.clickTrackers);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.adObject, flags);

    }

    @Override
    public String toString() {
        // Only the fields declared here are listed, and inherited fields are left out.
        // deepToString prints each array's elements, or "null" for a null array.
        return "AllianceAdvert(alliance=" + this.getAlliance() + ", defaultAd=" + this.isDefaultAd() + ", spareImptrackers=" + java.util.Arrays.deepToString(this.getSpareImptrackers()) + ", spareClickTrackers=" + java.util.Arrays.deepToString(this.getSpareClickTrackers()) + ", defaultAdStyleid=" + this.getDefaultAdStyleid() + ")";
    }
}
