/*
 * Payload sent when an interstitial starts to show. Gson writes whether the ad was cached, its
 * source, place and sid, and the event is named "showStart" in the interstitial module.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

/**
 * Recorded when an interstitial starts to show.
 */
public class ShowStartEvent extends BaseRequest {
    @SerializedName("cached") private boolean cached;
    @SerializedName("source") private String source;
    @SerializedName("place") private String place;
    @SerializedName("sid") private String sid;

    public ShowStartEvent(boolean cached, String source, String place, String sid) {
        this.cached = cached;
        this.source = source;
        this.place = place;
        this.sid = sid;
    }

    @Override public String getEvent() {
        return "showStart";
    }

    @Override public String getModule() {
        return "adflysdk_interstitial";
    }
}
