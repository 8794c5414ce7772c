/*
 * Expiry analytics event that carries only ad info under the "ad" key, without order or result
 * sections.
 */
package app.advert.log;

import com.google.gson.annotations.SerializedName;

/**
 * 过期
 */
public class ExpireEvent extends AdEventLog {

    @SerializedName("ad")
    private AdInfo adInfo;

    public ExpireEvent(AdInfo adInfo) {
        this.adInfo = adInfo;
    }


    @Override
    public String getEventName() {
        return "ssp_advert_expire2";
    }
}
