package com.fenreria.sdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One ad slot as delivered by the ad server. The native ad object މ is filled by z0 from the
 * "admnative" part of the same JSON. The slot travels between components as Serializable.
 */
public class a extends AdSlot {

    @SerializedName("type")
    public String ԭ;
    @SerializedName("sid")
    public String ԯ;
    @SerializedName("styleid")
    public String ԫ;
    @SerializedName("crid")
    public String ֏;
    @SerializedName("imptrackers")
    public c[] ބ;
    @SerializedName("clicktrackers")
    public String[] ޅ;
    @SerializedName("entry_stat")
    public e ވ;
    public h މ;

    /** A slot is usable once it has a sid and a native ad object. */
    public boolean Ϳ() {
        return ԯ != null && ԯ.length() > 0 && މ != null;
    }

    /** Impression tracker: the urls to call once the ad is seen. */
    public static class c implements Serializable {
        @SerializedName("imp_min_rate")
        public float Ϳ;
        @SerializedName("imp_min_time")
        public int Ԩ;
        @SerializedName("urls")
        public String[] ԩ;

        public String[] ԩ() {
            return ԩ;
        }
    }

    /** Entry stat: the url reported when the ad entry is played. */
    public static class e implements Serializable {
        @SerializedName("entry_play")
        public String Ϳ;

        public String Ϳ() {
            return Ϳ;
        }

        public void Ԩ(String url) {
            this.Ϳ = url;
        }
    }
}
