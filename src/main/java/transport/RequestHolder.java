package transport;

import java.util.HashMap;
import java.util.Map;

/**
 * What the request steps fill in for one ad request: the builder they work on (data), the
 * headers to send and, once built, the url.
 */
public class RequestHolder {

    public Object data;
    public String url;
    public Map<String, String> headers = new HashMap<>();

    public RequestHolder(Object data) {
        this.data = data;
    }
}
