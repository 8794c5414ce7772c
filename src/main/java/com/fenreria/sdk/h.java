package com.fenreria.sdk;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Native ad object of one style. The subclasses hold the style's elements, filled by z0 from the
 * "assets" list by element id.
 */
public class h implements Serializable {

    @SerializedName("link")
    public b link;

    public b Ԫ() {
        return link;
    }

    /** No check here; the styles that need some elements override this. */
    public boolean ԫ() {
        return true;
    }

    /** Where a click leads: url, market url and the open type. */
    public static class b implements Serializable {
        @SerializedName("market_url")
        public String marketUrl;
        @SerializedName("open_type")
        public int openType;
        @SerializedName("url")
        public String url;

        public String Ϳ() {
            return marketUrl;
        }

        public void Ԩ(String url) {
            this.url = url;
        }

        public int ԩ() {
            return openType;
        }

        public String Ԫ() {
            return url;
        }
    }

    /** One element of the ad: its id and its data, read into a field of the subclass. */
    public static class Asset {
        @SerializedName("id")
        public int id;
        @SerializedName("data")
        public JsonObject data;
    }
}
