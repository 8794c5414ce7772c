/*
 * AdSlot2 variant that counts as valid only when it holds a parsed ad object. It reads and writes
 * the same parcel layout as AdSlot2 through its own constructor and writeToParcel. Its own CREATOR
 * makes parcel readers that look up CREATOR on this class rebuild an SspAdObject.
 */
package com.fenreria.sdk;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class SspAdObject extends AdSlot2 {
    public SspAdObject() {
        super();
    }
    /**
     * Repeats AdSlot2's read sequence field by field, so it must stay in step with writeToParcel
     * below and with the parent's layout.
     */
    public SspAdObject(Parcel in){
        super();
        impId = in.readString();
        styleId = in.readString();
        type = in.readString();
        orderId = in.readString();
        sid = in.readString();
        crid = in.readString();
        clickId = in.readString();
        source = in.readString();
        billType = in.readString();
        landingPageVersion = in.readLong();
        String jsonStr = in.readString();
        if (jsonStr != null) {
            Gson gson = new GsonBuilder().create();
            extra = gson.fromJson(jsonStr, JsonObject.class);
        }
        impTrackers = in.createTypedArray(AdSlot2.AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(AdSlot2.Config.class.getClassLoader());
        appExt = in.readParcelable(AdSlot2.AppExt.class.getClassLoader());
        entryStat = in.readParcelable(AdSlot2.EntryStat.class.getClassLoader());
        jsonStr = in.readString();
        if (jsonStr != null) {
            // styleId was read above, so it is set before parse uses it. A parse failure leaves
            // adObject null and makes isValid return false.
            this.adObject = AdObject2.parse(jsonStr, this.styleId);
        }
    }

    @Override
    public boolean isValid() {
        // Because AdObject2.isValid returns true, validity comes down to whether an ad object was
        // parsed or set.
        if (this.adObject == null) return false;
        return this.adObject.isValid();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sequence as AdSlot2.writeToParcel, so a parcel written by either class has
     * the same layout.
     */
    @Override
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
        parcel.writeString(extra != null ? extra.toString() : null);
        parcel.writeTypedArray(impTrackers, i);
        parcel.writeStringArray(clickTrackers);
        parcel.writeParcelable(config, i);
        parcel.writeParcelable(appExt, i);
        parcel.writeParcelable(entryStat, i);
        if (this.adObject != null) {
            parcel.writeString(AdObject2.toJson(adObject));
        } else {
            parcel.writeString(null);
        }
    }
    public static final Creator<SspAdObject> CREATOR = new Creator<SspAdObject>() {
        public SspAdObject createFromParcel(Parcel in) {
            return new SspAdObject(in);
        }

        public SspAdObject[] newArray(int size) {
            return new SspAdObject[size];
        }
    };
}
