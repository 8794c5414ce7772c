/*
 * Runs one blocking HTTP exchange: request copies the headers, sets fixed timeouts, hands the
 * Request2 to HttpClient.doRequest with the method and progress listener, and keeps only the
 * status code and body text.
 */
package http;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ad.core.HttpClient;

/**
 * Blocking HTTP call used by the stats uploader, sent with ad.core.HttpClient's
 * HttpURLConnection code. Throws IOException when no response was received.
 */
public class HttpUtil {

    /**
     * Milliseconds: 30 * 1000 = 30000 ms, 30 seconds; the read timeout is 60 seconds.
     */
    public static final int CONNECT_TIMEOUT = 30 * 1000;
    public static final int READ_TIMEOUT = 60 * 1000;

    /**
     * The status code and body that doRequest's response carried.
     */
    public static class HttpResult {
        public final int statusCode;
        public final String body;

        public HttpResult(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }
    }

    public static HttpResult request(String method, String url, Map<String, String> headers, InputStream body,
                                     HttpClient.ProgressListener listener) throws IOException {
        HttpClient.Request2 request = new HttpClient.Request2();
        request.url = url;
        // Copying keeps doRequest's changes out of the caller's map, and a null map becomes an
        // empty one, so the request always has a header map.
        request.headers = headers != null ? new HashMap<>(headers) : new HashMap<String, String>();
        request.requestBody = body;
        request.connectTimeout = CONNECT_TIMEOUT;
        request.readTimeout = READ_TIMEOUT;
        HttpClient.Response2<String> response = HttpClient.doRequest(request, method, listener);
        return new HttpResult(response.code, response.body);
    }
}
