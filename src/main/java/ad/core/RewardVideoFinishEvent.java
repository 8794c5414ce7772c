/*
 * Holds a rewarded-video finish report as a BaseRequest. Gson serializes its five constructor-set
 * fields under the keys source, cri, play_seconds, place and sid, and the two overrides return
 * fixed event and module names.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class RewardVideoFinishEvent extends BaseRequest {

    @SerializedName("source")
    private String source;

    @SerializedName("cri")
    private String cri;

    @SerializedName("play_seconds")
    private long playSeconds;

    @SerializedName("place")
    private String place;

    @SerializedName("sid")
    private String sid;

    public RewardVideoFinishEvent(String source, String cri, long playSeconds, String place, String sid) {
        this.source = source;
        this.cri = cri;
        this.playSeconds = playSeconds;
        this.place = place;
        this.sid = sid;
    }

    @Override
    public String getEvent() {
        return "rewardVideoFinish";
    }

    @Override
    public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
