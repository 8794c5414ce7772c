package ad.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter source 7 of UrlBuilder. The values are set by the SDK; the source hands out a copy.
 */
public class CancellableRequest implements ParamSource {

    public final Map<String, String> values = new HashMap<>();

    @Override
    public Map<String, String> params() {
        return new HashMap<>(values);
    }
}
