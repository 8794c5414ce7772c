/*
 * Payload of a report on a rewarded video ad. Gson writes its five fields under their
 * SerializedName keys, and getEvent and getModule file it as "report" in the rewarded video
 * module.
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

/**
 * The user reported a rewarded video ad with one of the offered choices.
 */
public class ReportChoiceEvent extends BaseRequest {
    @SerializedName("wid") private String wid;
    @SerializedName("crid") private String crid;
    @SerializedName("sid") private String sid;
    @SerializedName("choice_id") private String choiceId;
    @SerializedName("choice") private String choice;

    public ReportChoiceEvent(String wid, String crid, String sid, String choiceId, String choice) {
        this.wid = wid;
        this.crid = crid;
        this.sid = sid;
        this.choiceId = choiceId;
        this.choice = choice;
    }

    @Override public String getEvent() {
        return "report";
    }

    @Override public String getModule() {
        return "adflysdk_rewarded_video";
    }
}
