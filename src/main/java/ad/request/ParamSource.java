package ad.request;

import java.util.Map;

/**
 * One source of query parameters for UrlBuilder.
 */
public interface ParamSource {

    Map<String, String> params();
}
