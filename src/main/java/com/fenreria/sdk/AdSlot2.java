/*
 * Ad slot record that Gson fills from keys such as impid, styleid, imptrackers and config, and
 * that crosses Android components as a Parcelable. writeToParcel and the Parcel constructor share
 * one fixed field order, ending with the nested Parcelables and the ad object. Two values cross
 * the parcel as JSON text: extra, written with toString and rebuilt with Gson, and the transient
 * adObject, written with AdObject2.toJson and rebuilt with AdObject2.parse using the styleId read
 * earlier. The nested EntryStat, AppExt, Config and AdImpTracker types each parcel their own
 * fields in a fixed order.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdSlot2 implements Parcelable{

    /**
     * The fields are public and are assigned directly by subclasses such as SspAdObject, which
     * repeats this class's parcel layout in its own code.
     */
    @SerializedName("impid")
    public String impId;
    @SerializedName("styleid")
    public String styleId;
    @SerializedName("sid")
    public String sid;
    @SerializedName("crid")
    public String crid;
    @SerializedName("click_id")
    public String clickId;
    @SerializedName("bill_type")
    public String billType;
    @SerializedName("source")
    public String source;
    /**
     * Parceled as a long, and 0 when the JSON omits it.
     */
    @SerializedName("landing_page_version")
    public long landingPageVersion;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("type")
    public String type;
    /**
     * Free-form JSON object. A null value stays null through the parcel, because writeToParcel
     * writes a null string for it and the reader checks for that.
     */
    @SerializedName("extra")
    public JsonObject extra;
    /**
     * Impression trackers, each carrying impMinRate, impMinTime, impDupTime and a list of URLs.
     */
    @SerializedName("imptrackers")
    public AdImpTracker[] impTrackers;
    @SerializedName("clicktrackers")
    public String[] clickTrackers;
    @SerializedName("config")
    public Config config;
    @SerializedName("app_ext")
    public AppExt appExt;
    @SerializedName("entry_stat")
    public EntryStat entryStat;
    // Not serialized by Gson; carried through the parcel as a JSON string.
    public transient AdObject2 adObject;

    /**
     * Holds a single string from entry_play, parceled as one string.
     */
    public static class EntryStat implements Parcelable{
        @SerializedName("entry_play")
        private String entryPlay;

        @Override
        public String toString() {
            return "AdvertData.EntryStat(entryPlay=" + this.entryPlay + ")";
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(entryPlay);
        }

        public EntryStat(){}

        public EntryStat(Parcel in){
            entryPlay = in.readString();
        }

        public String getEntryPlay(){
            return this.entryPlay;
        }

        public void setEntryPlay(String entryPlay){
            this.entryPlay = entryPlay;
        }

        public static final Parcelable.Creator<EntryStat> CREATOR = new Parcelable.Creator<EntryStat>() {
            public EntryStat createFromParcel(Parcel source) {
                return new EntryStat(source);
            }

            public EntryStat[] newArray(int size) {
                return new EntryStat[size];
            }
        };
    }

    /**
     * Holds bundle, app name and icon strings, parceled in that order, and exposes no getters.
     */
    public static class AppExt implements Parcelable{
        @SerializedName("bundle")
        private String bundle;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("icon")
        private String icon;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bundle);
            dest.writeString(appName);
            dest.writeString(icon);
        }

        public AppExt(){}

        public AppExt(Parcel in){
            bundle = in.readString();
            appName = in.readString();
            icon = in.readString();
        }

        public static final Parcelable.Creator<AppExt> CREATOR = new Parcelable.Creator<AppExt>() {
            public AppExt createFromParcel(Parcel source) {
                return new AppExt(source);
            }

            public AppExt[] newArray(int size) {
                return new AppExt[size];
            }
        };

    }

    /**
     * Holds a single int from show_time. It has no getter and no toString override, so the
     * enclosing toString prints its default Object form.
     */
    public static class Config implements Parcelable{
        @SerializedName("show_time")
        private int showTime;

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(showTime);
        }

        public Config(){}

        public Config(Parcel in){
            showTime = in.readInt();
        }

        public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
            public Config createFromParcel(Parcel source) {
                return new Config(source);
            }
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };
    }

    /**
     * Parcels impMinRate as a float, then the two ints, then the URL array, and the Parcel
     * constructor reads them back in the same order.
     */
    public static class AdImpTracker implements Parcelable {
        @SerializedName("imp_min_rate")
        private float impMinRate;
        @SerializedName("imp_min_time")
        private int impMinTime;
        @SerializedName("imp_dup_time")
        private int impDupTime;
        @SerializedName("urls")
        private String[] urls;

        public AdImpTracker() {
        }

        @Override
        public String toString() {
            return "AdvertData.AdImpTracker(impMinRate=" + this.impMinRate + ", impMinTime=" + this.impMinTime + ", impDupTime=" + this.impDupTime + ", urls=" + Arrays.deepToString(this.urls) + ")";
        }

        public AdImpTracker(Parcel in) {
            impMinRate = in.readFloat();
            impMinTime = in.readInt();
            impDupTime = in.readInt();
            // createStringArray returns null when writeStringArray was given null, so a missing
            // URL list stays null.
            urls = in.createStringArray();
        }

        public float getImpMinRate() {
            return impMinRate;
        }

        public int getImpMinTime() {
            return impMinTime;
        }

        public String[] getUrls() {
            return urls;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(impMinRate);
            dest.writeInt(impMinTime);
            dest.writeInt(impDupTime);
            dest.writeStringArray(urls);
        }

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
     * Returns true unconditionally; SspAdObject overrides this to require a parsed ad object.
     */
    public boolean isValid() {
        return true;
    }

    @Override
    public String toString() {
        return "AdvertData(impid=" + this.impId + ", styleId=" + this.styleId + ", type=" + this.type + ", orderId=" + this.orderId + ", sid=" + this.sid + ", crid=" + this.crid + ", clickId="+ this.clickId + ", source=" + this.source + ", billType=" + this.billType +", landingPageVersion=" + this.landingPageVersion + ", extra=" + this.extra + ", imptrackers=" + Arrays.deepToString(this.impTrackers) + ", clickTrackers=" + Arrays.deepToString(this.clickTrackers) + ", config=" + this.config + ", appExt="  + this.appExt + ", entryStat=" + this.entryStat +  ", adObject="+ this.adObject + ")";
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes is the wire contract: the strings, the long, extra as JSON text, the
     * trackers, the three nested Parcelables, then the ad object as JSON. The constructor below
     * and SspAdObject repeat the same sequence, so any change here has to be made in all three
     * places.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(impId);
        parcel.writeString(styleId);
        parcel.writeString(type);
        parcel.writeString(orderId);
        parcel.writeString(sid);
        parcel.writeString(crid);
        parcel.writeString(clickId);
        parcel.writeString(source);
        parcel.writeString(billType);
        parcel.writeLong(landingPageVersion);
        // JsonObject is not Parcelable, so it crosses as its JSON text. A null value is written as
        // a null string.
        parcel.writeString(extra != null ? extra.toString() : null);
        parcel.writeTypedArray(impTrackers, i);
        parcel.writeStringArray(clickTrackers);
        parcel.writeParcelable(config, i);
        parcel.writeParcelable(appExt, i);
        parcel.writeParcelable(entryStat, i);
        // adObject is transient for Gson, so it is carried here explicitly. If toJson fails it
        // also writes null, which the reader treats as having no ad object.
        if (this.adObject != null) {
            parcel.writeString(AdObject2.toJson(adObject));
        } else {
            parcel.writeString(null);
        }
    }


    public AdSlot2() {

    }

    /**
     * Reads in exactly the order writeToParcel wrote. styleId is read early, so it is already set
     * when the ad object is parsed at the end.
     */
    public AdSlot2(Parcel parcel) {
        impId = parcel.readString();
        styleId = parcel.readString();
        type = parcel.readString();
        orderId = parcel.readString();
        sid = parcel.readString();
        crid = parcel.readString();
        clickId = parcel.readString();
        source = parcel.readString();
        billType = parcel.readString();
        landingPageVersion = parcel.readLong();
        String jsonStr = parcel.readString();
        if (jsonStr != null) {
            // A plain Gson is enough here because the text was produced by JsonObject.toString.
            Gson gson = new GsonBuilder().create();
            extra = gson.fromJson(jsonStr, JsonObject.class);
        }
        impTrackers = parcel.createTypedArray(AdSlot2.AdImpTracker.CREATOR);
        clickTrackers = parcel.createStringArray();
        config = parcel.readParcelable(Config.class.getClassLoader());
        appExt = parcel.readParcelable(AppExt.class.getClassLoader());
        entryStat = parcel.readParcelable(EntryStat.class.getClassLoader());
        jsonStr = parcel.readString();
        if (jsonStr != null) {
            // parse returns null on malformed JSON, so adObject can still be null even when a
            // string was present.
            this.adObject = AdObject2.parse(jsonStr, this.styleId);
        }
    }

    /**
     * Rebuilds an AdSlot2 through the Parcel constructor; a subclass needs its own CREATOR to get
     * its own type back.
     */
    public static final Creator<AdSlot2> CREATOR = new Creator<AdSlot2>() {
        public AdSlot2 createFromParcel(Parcel in) {
            return new AdSlot2(in);
        }

        public AdSlot2[] newArray(int size) {
            return new AdSlot2[size];
        }
    };
}
