/*
 * A Parcelable link-source record holding an integer source, a crid string and an analytic flag.
 * It exposes crid through the ILinkSources extra value. Instances are built directly or rebuilt
 * from a Parcel through CREATOR.
 */
package com.talriria.app.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.ToString;

/**
 * @ClassName SspLinkSources
 * @Description SSP链接来源参数
 */
@ToString
public class SspLinkSources implements ILinkSources {

    private String crid;
    /** 来源 */
    private int sources;
    private boolean analytic;

    public SspLinkSources() {
    }

    /**
     * The interface's extra value is the crid, so getExtra and getCrid return the same string.
     */
    @Override
    public String getExtra() {
        return crid;
    }

    public SspLinkSources(int sources, String crid, boolean analytic) {
        this.crid = crid;
        this.sources = sources;
        this.analytic = analytic;
    }

    public String getCrid() {
        return crid;
    }

    @Override
    public int getSources() {
        return sources;
    }

    public boolean isAnalytic() {
        return analytic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the format the Parcel constructor reads, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.crid);
        dest.writeInt(this.sources);
        // The boolean travels as one byte: 1 for true, 0 for false.
        dest.writeByte(this.analytic ? (byte) 1 : (byte) 0);
    }

    public SspLinkSources(Parcel in) {
        this.crid = in.readString();
        this.sources = in.readInt();
        this.analytic = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SspLinkSources> CREATOR = new Parcelable.Creator<SspLinkSources>() {
        @Override
        public SspLinkSources createFromParcel(Parcel source) {
            return new SspLinkSources(source);
        }

        @Override
        public SspLinkSources[] newArray(int size) {
            return new SspLinkSources[size];
        }
    };
}
