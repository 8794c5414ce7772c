/*
 * Base of every stats event. toJsonTree builds an envelope with the module, the event name,
 * timestamps and common fields from StatsHelper's extra params, and puts the subclass's own fields
 * under data through Gson. Fields without a SerializedName are named in lower case with
 * underscores; the transient creation time stays out of data.
 */
package com.talriria.esaylog;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public abstract class StatsEvent {

    private static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    /**
     * Creation time; it becomes both ts and event_ts, while report_ts is taken when toJsonTree
     * runs.
     */
    private transient long ts = System.currentTimeMillis();

    public JsonElement toJsonTree() {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("module", getModule());
        jsonObject.addProperty("event", getEventName());
        jsonObject.addProperty("ts", ts);
        jsonObject.addProperty("event_ts", ts);
        jsonObject.addProperty("report_ts", System.currentTimeMillis());

        // StatsHelper.getExtraParams must be non-null here, since this call, unlike the check in
        // BaseStat, has no null guard.
        jsonObject.addProperty("uid", (String) StatsHelper.getExtraParams().get("uid"));
        jsonObject.addProperty("country_code", (String) StatsHelper.getExtraParams().get("country_code"));
        jsonObject.addProperty("product", (String) StatsHelper.getExtraParams().get("product"));
        jsonObject.addProperty("language", (String) StatsHelper.getExtraParams().get("language"));

        jsonObject.add("data", gson.toJsonTree(this));
        return jsonObject;
    }

    public abstract String getEventName();

    public abstract String getModule();
}
