/*
 * Parsed ad object holding a Link and an array of AdElement assets, built from a JSON string by
 * parse and turned back into JSON by toJson. Both methods use a Gson configured with
 * LOWER_CASE_WITH_UNDERSCORES, and the @SerializedName keys on the fields take precedence over
 * that policy. parse passes the parsed JsonElement and the style id to AdObjectAdapter.parseNative
 * and returns null on any exception after printing its stack trace. The parcel form carries the
 * Link, which the Parcel constructor reads back from the same position.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdObject2 implements Parcelable {

    @SerializedName("link")
    private Link link;

    @SerializedName("assets")
    private AdElement[] assets;

    public AdElement[] getElements() {
        return assets;
    }

    @Override
    public String toString() {
        return "AdObject(assets=" + Arrays.deepToString(this.assets) + ", link=" + this.link + ")";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only link, so assets are not part of the parcel and an object rebuilt by the Parcel
     * constructor has null assets.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(link, flags);
    }

    public AdObject2() {

    }

    public AdObject2(Parcel in) {
        // Reads the Link written by writeToParcel, or null if none was written, using Link's class
        // loader to find its CREATOR.
        link = in.readParcelable(Link.class.getClassLoader());
    }

    public static final Creator<AdObject2> CREATOR = new Creator<AdObject2>() {
        @Override
        public AdObject2 createFromParcel(Parcel in) {
            return new AdObject2(in);
        }

        @Override
        public AdObject2[] newArray(int size) {
            return new AdObject2[size];
        }
    };

    /**
     * Returns true unconditionally; SspAdObject.isValid passes this result through after its own
     * null check.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Navigation target of the ad: a URL, a market URL, open and landing types, two flags and an
     * optional install check.
     */
    public static class Link implements Parcelable {
        @SerializedName("market_url")
        private String marketUrl;

        @SerializedName("check_install")
        private CheckInstall checkInstall;

        @SerializedName("open_type")
        private int openType;

        @SerializedName("landingtype")
        private int landingType;

        @SerializedName("url")
        private String url;

        /**
         * Starts as true, so a Link built through the no-argument constructor keeps analytic set
         * until JSON or a parcel overrides it.
         */
        @SerializedName("analytic")
        private boolean analytic = true;

        @SerializedName("trusted")
        private boolean trusted;

        /**
         * Private no-argument constructor that Gson can call reflectively, which lets the analytic
         * default of true survive deserialization when the key is absent.
         */
        private Link() {

        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public String getMarketUrl() {
            return marketUrl;
        }

        public int getOpenType() {
            return openType;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Install-check settings from package_name, timeout and freq, parceled in that order.
         */
        public static class CheckInstall implements Parcelable {
            @SerializedName("package_name")
            private String packageName;

            @SerializedName("timeout")
            private int timeout;

            @SerializedName("freq")
            private int freq;

            public CheckInstall(Parcel in) {
                packageName = in.readString();
                timeout = in.readInt();
                freq = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(packageName);
                dest.writeInt(timeout);
                dest.writeInt(freq);
            }

            public static final Creator<CheckInstall> CREATOR = new Creator<CheckInstall>() {
                @Override
                public CheckInstall createFromParcel(Parcel in) {
                    return new CheckInstall(in);
                }

                @Override
                public CheckInstall[] newArray(int size) {
                    return new CheckInstall[size];
                }
            };
        }

        public int describeContents() {
            return 0;
        }

        /**
         * The order here (url, landingType, trusted, checkInstall, analytic, marketUrl, openType)
         * is the wire layout, and the Parcel constructor reads the same order, so the two must
         * change together. Booleans travel as a single byte, 1 for true and 0 for false.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(url);
            parcel.writeInt(landingType);
            parcel.writeByte((byte) (trusted ? 1 : 0));
            parcel.writeParcelable(checkInstall, flags);
            parcel.writeByte((byte) (analytic ? 1 : 0));
            parcel.writeString(marketUrl);
            parcel.writeInt(openType);
        }

        /**
         * Mirrors writeToParcel field for field, and any byte other than 0 reads back as true.
         */
        public Link(Parcel in) {
            url = in.readString();
            landingType = in.readInt();
            trusted = in.readByte() != 0;
            checkInstall = in.readParcelable(CheckInstall.class.getClassLoader());
            analytic = in.readByte() != 0;
            marketUrl = in.readString();
            openType = in.readInt();
        }

        public static final Creator<Link> CREATOR = new Creator<Link>() {
            public Link createFromParcel(Parcel in) {
                return new Link(in);
            }

            public Link[] newArray(int size) {
                return new Link[size];
            }
        };
    }

    /**
     * styleId is not used here; it is passed on to AdObjectAdapter.parseNative together with the
     * parsed JSON tree. Malformed JSON and adapter failures both end in the catch block, so
     * callers must handle a null result.
     */
    public static AdObject2 parse(String str, String styleId) {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            JsonElement json = JsonParser.parseString(str);
            return AdObjectAdapter.parseNative(gson, json, styleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the non-transient fields, including assets. The result is the string AdSlot2 puts
     * into its parcel and later feeds back to parse, or null if Gson throws.
     */
    public static String toJson(AdObject2 adObj) {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        try {
            JsonElement json = gson.toJsonTree(adObj);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public AdElement[] getAssets() {
        return this.assets;
    }

    public Link getLink() {
        return link;
    }
}
