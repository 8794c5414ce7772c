/*
 * Carries a placement and its loaded ads across a Parcel. The Parcel constructor reads the fields
 * in the order writeToParcel writes them, the string and then the typed array, and CREATOR builds
 * each instance through that constructor. Lombok's @Data supplies the accessors.
 */
package com.talriria.ad.baseplugin.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import lombok.Data;

/**
 * The ads already loaded for a placement (sent as sdk_cache: {xb_placement, sdk_group}).
 */
@Keep
@Data
public class AdSdkCache implements Parcelable {

    private String xbPlacement;

    private AdSdkGroupItem[] sdkGroup;

    public AdSdkCache() {
    }

    public AdSdkCache(Parcel in) {
        xbPlacement = in.readString();
        sdkGroup = in.createTypedArray(AdSdkGroupItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(xbPlacement);
        // A null array round-trips as null, because writeTypedArray marks it and createTypedArray
        // returns null for that mark.
        dest.writeTypedArray(sdkGroup, flags);
    }

    public static final Creator<AdSdkCache> CREATOR = new Creator<AdSdkCache>() {
        @Override
        public AdSdkCache createFromParcel(Parcel in) {
            return new AdSdkCache(in);
        }

        @Override
        public AdSdkCache[] newArray(int size) {
            return new AdSdkCache[size];
        }
    };
}
