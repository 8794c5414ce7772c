package userdata;

import android.location.Location;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The user's data sent with ad requests. A change marks it dirty, so the encoded query is built
 * again before the next request.
 */
public class UserData {
    public static final UserData current = new UserData();

    private final Map<String, Object> values = new HashMap<>();
    public boolean dirty = true;
    public Calendar expiry;
    public Location lastLocation;
    public String encodedQuery;

    public void put(String key, Object value) {
        values.put(key, value);
        dirty = true;
    }

    public void remove(String key) {
        if (values.remove(key) != null) {
            dirty = true;
        }
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return values.entrySet();
    }
}
