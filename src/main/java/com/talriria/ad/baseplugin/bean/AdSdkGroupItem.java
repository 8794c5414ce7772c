/*
 * Carries one loaded ad's network, app id, placement and price across a Parcel. writeToParcel
 * writes the three strings and then the float, and the Parcel constructor reads them back in that
 * same order, which both methods must keep. CREATOR builds instances through that constructor, and
 * Lombok's @Data generates the accessors.
 */
package com.talriria.ad.baseplugin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * A loaded (ready) ad of one network, as reported to the server in sdk_cache.
 */
@Keep
@Data
public class AdSdkGroupItem implements Parcelable {

    private String source;

    private String appId;

    private String placement;

    private float price;

    public AdSdkGroupItem() {
    }

    public AdSdkGroupItem(Parcel in) {
        source = in.readString();
        appId = in.readString();
        placement = in.readString();
        // A Parcel holds no field names, so reading out of order would shift every later field,
        // for example putting the placement string where appId belongs.
        price = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeString(appId);
        dest.writeString(placement);
        dest.writeFloat(price);
    }

    public static final Creator<AdSdkGroupItem> CREATOR = new Creator<AdSdkGroupItem>() {
        @Override
        public AdSdkGroupItem createFromParcel(Parcel in) {
            return new AdSdkGroupItem(in);
        }

        @Override
        public AdSdkGroupItem[] newArray(int size) {
            return new AdSdkGroupItem[size];
        }
    };
}
