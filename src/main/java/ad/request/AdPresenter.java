package ad.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter sources 0, 7 and 8 of UrlBuilder (one object each). The values are set by the SDK;
 * the source hands out a copy.
 */
public class AdPresenter implements ParamSource {

    public final Map<String, String> values = new HashMap<>();

    @Override
    public Map<String, String> params() {
        return new HashMap<>(values);
    }
}
