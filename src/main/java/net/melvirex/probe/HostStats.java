/*
 * Keeps a rolling score for one host, built from up to 30 probe records. addRecord changes the
 * score as each record arrives and drops the oldest record once there are more than 30. compareTo
 * orders instances by descending score. toJson and fromJson carry the host, score, total time and
 * records through a JSONObject, and the synchronized methods share the instance lock.
 */
package net.melvirex.probe;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostStats implements Comparable {

    public String host;
    public final LinkedList<ProbeRecord> records;
    public int score;
    public long totalTime;

    public HostStats() {
        this(null, 0);
    }

    @Override
    public int compareTo(Object obj) {
        // A non-HostStats argument fails this cast with ClassCastException, while a null one
        // passes the cast and reaches the null check.
        HostStats stats = (HostStats) obj;
        if (stats == null) {
            return 1;
        }
        // Higher scores sort first: if this score is 3 and the other is 7, the result is 4, so
        // this sorts after the other.
        return stats.score - this.score;
    }

    @Override
    public String toString() {
        return this.host + ":" + this.score;
    }


    public synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tt", this.totalTime);
        json.put("wt", this.score);
        json.put("host", this.host);
        JSONArray array = new JSONArray();
        for (ProbeRecord record : this.records) {
            array.put(record.toJson());
        }
        json.put("ah", array);
        return json;
    }

    public synchronized HostStats fromJson(JSONObject json) throws JSONException {
        this.totalTime = json.getLong("tt");
        this.score = json.getInt("wt");
        this.host = json.getString("host");
        JSONArray array = json.getJSONArray("ah");
        for (int i = 0; i < array.length(); i++) {
            // Parsed records are appended to whatever the list already holds without going through
            // addRecord, so the score comes only from the JSON value and the 30-record cap is not
            // applied.
            ProbeRecord probeRecord = new ProbeRecord(0, 0, 0, null);
            probeRecord.fromJson(array.getJSONObject(i));
            this.records.add(probeRecord);
        }
        return this;
    }

    public synchronized void addRecord(ProbeRecord record) {
        int i = 0;
        if (record != null) {
            this.records.add(record);
            // A positive delta is added once, while a zero or negative delta is weighted by the
            // length of the unbroken run of negative deltas at the tail.
            if (record.delta > 0) {
                this.score = this.score + record.delta;
            } else {
                // The run count includes the record just added. With earlier deltas [5, -1, -1]
                // and a new -1, the count is 3 and the score drops by 3. A delta of 0 stops the
                // loop at once, so the count is 0 and the score is unchanged.
                for (int size = this.records.size() - 1; size >= 0 && this.records.get(size).delta < 0; size--) {
                    i++;
                }
                this.score = (record.delta * i) + this.score;
            }
            // Past 30 records the head, which is the oldest, is removed and only its own delta is
            // subtracted.
            if (this.records.size() > 30) {
                this.score = this.score - this.records.remove().delta;
            }
        }
    }

    public HostStats(String str, int i) {
        this.totalTime = 0;
        this.records = new LinkedList<>();
        this.host = str;
        this.score = i;
    }
}
