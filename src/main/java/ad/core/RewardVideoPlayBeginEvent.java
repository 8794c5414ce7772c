/*
 * Describes the start of rewarded video playback as a request whose module and event names are
 * fixed strings. Gson writes the four fields under the names source, cri, place and sid, so
 * criteria and sessionId appear under shorter keys than their Java names.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class RewardVideoPlayBeginEvent extends BaseRequest
{
   @SerializedName("source") private String source;
   @SerializedName("cri") private String criteria;
   @SerializedName("place") private String place;
   @SerializedName("sid") private String sessionId;

   public RewardVideoPlayBeginEvent(String source, String criteria, String place, String sessionId)
   {
      this.source = source;
      this.criteria = criteria;
      this.place = place;
      this.sessionId = sessionId;
   }

   @Override
   public String getModule()
   {
      return "adflysdk_rewarded_video";
   }

   @Override
   public String getEvent()
   {
      return "rewardVideoPlayBegin";
   }
}
