/*
 * Load analytics event that holds its own ad detail and result fields rather than a log body,
 * serialized under the "ad" and "result" keys.
 */
package app.advert.log;

import com.google.gson.annotations.SerializedName;

/**
 * 加载事件
 *
 */
public class LoadEvent extends AdEventLog {

    public LoadEvent(AdDetail adDetail, ResultInfo result) {
        this.adDetail = adDetail;
        this.result = result;
    }

    @SerializedName("ad")
    private AdDetail adDetail;

    @SerializedName("result")
    private ResultInfo result;

    @Override
    public String getEventName() {
        return "ssp_advert_load";
    }
}
