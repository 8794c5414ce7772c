/*
 * SSP ad bean built from an existing AdvertBean and tagged with type "ssp". It can take over a
 * fallback AllianceAdvert's trackers and style id. It is parcelled using only inherited fields,
 * clickId included, which are written and read in matching order. A valid adObject is required
 * before AdvertBean's own checks run.
 */
package com.talriria.app.net.bean.ad;

import android.os.Parcel;
import android.text.TextUtils;

import com.talriria.app.net.bean.ad.attri.AdObject;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class SspAdvertBean extends AdvertBean {


    /**
     * The superclass copy constructor copies the source bean, and the type is then overwritten
     * with "ssp" whatever the source held.
     */
    public SspAdvertBean(AdvertBean advertBean) {
        super(advertBean);
        super.setType("ssp");

    }

    @Override
    public boolean isStructAvalid() {
        // Rejects a missing or invalid adObject before running the inherited checks.
        if (adObject == null) {
            return false;
        }
        if (!adObject.isStructAvalid()) {
            return false;
        }
        return super.isStructAvalid();
    }

    /**
     * Replaces both tracker arrays with the alliance's fallback ones, even when those are null.
     */
    public void repleceReportUrl(AllianceAdvert allianceAdvert) {
        setImptrackers(allianceAdvert.getSpareImptrackers());
        setClickTrackers(allianceAdvert.getSpareClickTrackers());
    }


    /**
     * A null or empty fallback style id keeps the current style id.
     */
    public void repleceStyleId(AllianceAdvert allianceAdvert) {
        if (!TextUtils.isEmpty(allianceAdvert.getDefaultAdStyleid())) {
            setStyleId(allianceAdvert.getDefaultAdStyleid());
        }
    }

    public SspAdvertBean(){}


    /**
     * Reads in the same order writeToParcel writes, and this layout includes clickId after crid.
     */
    public SspAdvertBean(Parcel parcel){
        // 以下是父类属性，尽量在此遍历
        this.impid = parcel.readString();
        this.styleId = parcel.readString();
        this.type = parcel.readString();
        this.orderId = parcel.readString();
        this.sid = parcel.readString();
        this.crid = parcel.readString();
        this.clickId = parcel.readString();
        this.landingPageVersion = parcel.readLong();
        // A null string means extra was null when written, so it stays unset.
        String extraString = parcel.readString();
        if (extraString != null){
            this.extra = new GsonBuilder().create().fromJson(extraString, JsonObject.class);
        }
        this.imptrackers = parcel.createTypedArray(AdImpTracker.CREATOR);
        this.clickTrackers = parcel.createStringArray();
        this.config = parcel.readParcelable(AdConfig.class.getClassLoader());
        this.adObject = parcel.readParcelable(AdObject.class.getClassLoader());

    }

    public static final Creator<SspAdvertBean> CREATOR = new Creator<SspAdvertBean>() {
        @Override
        public SspAdvertBean createFromParcel(Parcel source) {
            return new SspAdvertBean(source);
        }

        @Override
        public SspAdvertBean[] newArray(int size) {
            return new SspAdvertBean[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 以下是父类属性，尽量在此遍历
        dest.writeString(this.impid);
        dest.writeString(this.styleId);
        dest.writeString(this.type);
        dest.writeString(this.orderId);
        dest.writeString(super.sid);
        dest.writeString(this.crid);
        dest.writeString(this.clickId);
        dest.writeLong(this.landingPageVersion);
        com.google.gson.JsonElement extraEle = this.extra;
        dest.writeString(extraEle != null ? extraEle.toString() : null);
        dest.writeTypedArray(this.imptrackers, flags);
        dest.writeStringArray(this.clickTrackers);
        dest.writeParcelable(this.config, flags);
        dest.writeParcelable(this.adObject, flags);


    }
}
