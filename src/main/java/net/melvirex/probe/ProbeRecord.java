package net.melvirex.probe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to a host: its score change (delta), time taken, estimated size and failure, if
 * any. A success adds to the host's score, a failure takes from it.
 */
public class ProbeRecord {

    public int delta;
    public long cost;
    public long size;
    public String exception;
    public long time;

    public ProbeRecord(int delta, long cost, long size, Exception exception) {
        this.delta = delta;
        this.cost = cost;
        this.size = size;
        this.exception = exception != null ? exception.getClass().getSimpleName() : null;
        this.time = System.currentTimeMillis();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cost", cost);
        json.put("size", size);
        json.put("ts", time);
        json.put("wt", delta);
        json.put("expt", exception);
        return json;
    }

    public ProbeRecord fromJson(JSONObject json) throws JSONException {
        this.cost = json.getLong("cost");
        this.size = json.getLong("size");
        this.time = json.getLong("ts");
        this.delta = json.getInt("wt");
        this.exception = json.optString("expt", null);
        return this;
    }
}
