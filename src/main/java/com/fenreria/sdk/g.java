/*
 * Gson-mapped element types that the native ad styles hold as fields. Each maps its short JSON
 * keys through SerializedName and exposes some fields through one-letter getters. They are
 * Serializable so a whole ad object can travel with its slot. The holder class g itself has no
 * fields.
 */
package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The element types of a native ad.
 */
public class g {

    /** Image: url, height and width. */
    public static class d implements Serializable {
        /**
         * Sizes come from the JSON keys h and w; a missing key leaves the int at 0.
         */
        @SerializedName("url")
        public String url;
        @SerializedName("h")
        public int h;
        @SerializedName("w")
        public int w;

        /**
         * Ϳ reads the height, Ԫ the url and Ԭ the width, so the getter order does not follow the
         * field order.
         */
        public int Ϳ() {
            return h;
        }

        public String Ԫ() {
            return url;
        }

        public int Ԭ() {
            return w;
        }
    }

    /** Image list. */
    public static class e implements Serializable {
        @SerializedName("images")
        public d[] images;

        /**
         * Returns the array itself, so callers share it; it is null when the JSON has no images
         * key.
         */
        public d[] Ϳ() {
            return images;
        }
    }

    /** Button. */
    public static class u528_2 implements Serializable {
        /**
         * Only the text has a getter; color and stroke are reachable only as public fields.
         */
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;
        @SerializedName("stroke")
        public String stroke;

        public String Ϳ() {
            return text;
        }
    }

    /** Popup link. */
    public static class u52c_2 implements Serializable {
        @SerializedName("url")
        public String url;

        public String Ϳ() {
            return url;
        }
    }

    /** Tag. */
    public static class u58f_2 implements Serializable {
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        public String Ϳ() {
            return text;
        }
    }

    /** Text. */
    public static class u620_2 implements Serializable {
        @SerializedName("color")
        public String color;
        @SerializedName("text")
        public String text;

        public String Ϳ() {
            return text;
        }
    }

    /** Video: url, height, width and cover image. */
    public static class u781_2 implements Serializable {
        @SerializedName("url")
        public String url;
        @SerializedName("h")
        public int h;
        @SerializedName("w")
        public int w;
        @SerializedName("cover")
        public String cover;
        /**
         * A missing autoplay key leaves false, and a missing duration key leaves 0.
         */
        @SerializedName("autoplay")
        public boolean autoplay;
        @SerializedName("duration")
        public int duration;

        public String Ϳ() {
            return cover;
        }

        /**
         * Ԩ gives the height and Ԫ the width, matching h and w.
         */
        public int Ԩ() {
            return h;
        }

        public String ԩ() {
            return url;
        }

        public int Ԫ() {
            return w;
        }
    }

    /** Avatar image of the advertiser. */
    public static class Avatar implements Serializable {
        @SerializedName("image")
        public String image;

        public String Ϳ() {
            return image;
        }
    }

    /** Countdown interval in seconds. */
    public static class TimeCount implements Serializable {
        /**
         * A missing interval key leaves 0.
         */
        @SerializedName("interval")
        public int interval;

        public int Ϳ() {
            return interval;
        }
    }
}
