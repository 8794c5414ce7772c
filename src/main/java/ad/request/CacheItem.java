package ad.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter source 0 of UrlBuilder. The values are set by the SDK; the source hands out a copy.
 */
public class CacheItem implements ParamSource {

    public final Map<String, String> values = new HashMap<>();

    @Override
    public Map<String, String> params() {
        return new HashMap<>(values);
    }
}
