/*
 * Describes a rewarded video play: whether the video was cached, its source, place and sid,
 * serialized under the annotated names, with fixed event and module names.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayEvent extends BaseRequest {
  @SerializedName("cached") private boolean cached;
  @SerializedName("source") private String source;
  @SerializedName("place") private String place;
  @SerializedName("sid") private String sid;

  public RewardVideoPlayEvent(boolean cached, String source, String place, String sid) {
    this.cached = cached;
    this.source = source;
    this.place = place;
    this.sid = sid;
  }

  @Override public String getEvent() {
    return "rewardVideoPlay";
  }

  @Override public String getModule() {
    return "adflysdk_rewarded_video";
  }
}
