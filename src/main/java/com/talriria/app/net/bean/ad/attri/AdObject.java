/*
 * Base type for a parsed ad. It holds an array of generic AdAsset entries plus an AdLink that says
 * where a click leads and how it opens. Subclasses add typed asset fields and override
 * isStructAvalid, which here always returns true. The Parcel form carries only link and its nested
 * AdCheckInstall, so assets and subclass fields are not written. AdLink declares int constants for
 * landing types 1 to 3 and open types 0 to 2, next to its landingType and openType fields.
 */
package com.talriria.app.net.bean.ad.attri;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

public class AdObject implements Parcelable {

    /**
     * Rebuilds a plain AdObject through the Parcel constructor, so only link is restored and
     * assets is null.
     */
    public static final Creator<AdObject> CREATOR = new Creator<AdObject>() {
        @Override
        public AdObject createFromParcel(Parcel in) {
            return new AdObject(in);
        }

        @Override
        public AdObject[] newArray(int size) {
            return new AdObject[size];
        }
    };

    /**
     * Click-target description that is written to a Parcel field by field; the booleans travel as
     * single bytes.
     */
    public static class AdLink implements Parcelable {
        /**
         * Source-only retention, so this annotation leaves nothing in the compiled classes.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface LandingType {
        }

        /**
         * Landing-type codes: 1 is H5, 2 is app time and 3 is download.
         */
        public static final int LANDING_TYPE_APP_TIME = 2;
        public static final int LANDING_TYPE_DOWNLOAD = 3;
        public static final int LANDING_TYPE_H5 = 1;

        /**
         * Open-type codes 0 to 2; 0 is also the value openType has when it is never set.
         */
        public static final int OPEN_TYPE_CHORME_TABS = 0;
        public static final int OPEN_TYPE_WEBVIEW = 1;
        public static final int OPEN_TYPE_APP_MARKET = 2;

        private String url;
        /**
         * Gson maps the all-lowercase JSON key landingtype onto this camel-case field.
         */
        @SerializedName("landingtype")
        private int landingType;
        private boolean trusted;
        private AdCheckInstall checkInstall;
        /**
         * Starts as true through its initializer; the Parcel constructor overwrites it with the
         * byte it reads.
         */
        private boolean analytic = true;
        private String marketUrl;
        private int openType;

        /**
         * Nested Parcelable written inside AdLink's Parcel. Its own order is packageName, timeout,
         * freq, and the constructor must read them in that order.
         */
        public static class AdCheckInstall implements Parcelable {
            private String packageName;
            private int timeout;
            private int freq;

            public AdCheckInstall(Parcel in) {
                packageName = in.readString();
                timeout = in.readInt();
                freq = in.readInt();
            }

            public static final Creator<AdCheckInstall> CREATOR = new Creator<AdCheckInstall>() {
                @Override
                public AdCheckInstall createFromParcel(Parcel in) {
                    return new AdCheckInstall(in);
                }

                @Override
                public AdCheckInstall[] newArray(int size) {
                    return new AdCheckInstall[size];
                }
            };

            public int getFreq() {
                return freq;
            }

            public String getPackageName() {
                return packageName;
            }

            public int getTimeout() {
                return timeout;
            }

            public void setFreq(int freq) {
                this.freq = freq;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public void setTimeout(int timeout) {
                this.timeout = timeout;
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
        }

        /**
         * Must mirror writeToParcel exactly. Each boolean is written as one byte and read back as
         * true for any non-zero value.
         */
        public AdLink(Parcel in) {
            url = in.readString();
            landingType = in.readInt();
            trusted = in.readByte() != 0;
            // The class loader is taken from AdCheckInstall so the nested object can be rebuilt; a
            // null written by writeParcelable reads back as null.
            checkInstall = in.readParcelable(AdCheckInstall.class.getClassLoader());
            analytic = in.readByte() != 0;
            marketUrl = in.readString();
            openType = in.readInt();
        }

        public static final Creator<AdLink> CREATOR = new Creator<AdLink>() {
            @Override
            public AdLink createFromParcel(Parcel in) {
                return new AdLink(in);
            }

            @Override
            public AdLink[] newArray(int size) {
                return new AdLink[size];
            }
        };

        public AdCheckInstall getCheckInstall() {
            return checkInstall;
        }

        public int getLandingType() {
            return landingType;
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

        public boolean isAnalytic() {
            return analytic;
        }

        public boolean isTrusted() {
            return trusted;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(landingType);
            // trusted becomes byte 1 or 0; the matching read is in the Parcel constructor.
            dest.writeByte((byte) (trusted ? 1 : 0));
            dest.writeParcelable(checkInstall, flags);
            dest.writeByte((byte) (analytic ? 1 : 0));
            dest.writeString(marketUrl);
            dest.writeInt(openType);
        }
    }

    /**
     * Never written to the Parcel; only setAssets or field mapping fills it.
     */
    private AdAsset[] assets;
    private AdLink link;

    /**
     * Reads only link, matching writeToParcel, which writes nothing else.
     */
    public AdObject(Parcel in) {
        link = in.readParcelable(AdLink.class.getClassLoader());
    }

    /**
     * No-argument constructor for building an ad in code or by reflection, with both fields null.
     */
    public AdObject() {
    }

    public AdAsset[] getAssets() {
        return assets;
    }

    public AdLink getLink() {
        return link;
    }

    public void setAssets(AdAsset[] assets) {
        this.assets = assets;
    }

    public void setLink(AdLink link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "AdObject(" +
                "assets=" + Arrays.deepToString(getAssets()) +
                ", link=" + getLink() +
                ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(link, flags);
    }

    /**
     * The base check accepts every object; the subclasses here run their own checks first and call
     * this last.
     */
    public boolean isStructAvalid() {
        return true;
    }
}
