package ad.api;

import java.util.Map;

/**
 * Options of an image request: extra request headers, or none when null.
 */
public class ApiCallImpl {

    public final Map<String, String> headers;

    public ApiCallImpl(Map<String, String> headers) {
        this.headers = headers;
    }
}
