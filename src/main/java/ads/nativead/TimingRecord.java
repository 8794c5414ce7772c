/*
 * Holds a fixed key and a mutable map from names to long values, which starts empty.
 */
package ads.nativead;

import java.util.HashMap;
import java.util.Map;

public class TimingRecord {
    public final String key;
    public final Map<String, Long> timings = new HashMap<>();

    public TimingRecord(String key) {
        this.key = key;
    }
}
