package ad.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter source of the request time, in seconds since the epoch.
 */
public class CalendarHelper implements ParamSource {

    @Override
    public Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
        return params;
    }
}
