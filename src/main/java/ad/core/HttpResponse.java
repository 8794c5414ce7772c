package ad.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * A streamed response of the offline web cache's fetcher; close releases its body.
 */
public class HttpResponse {

    public final HttpClient.Response2<InputStream> result;

    public HttpResponse(HttpClient.Response2<InputStream> result) {
        this.result = result;
    }

    public void close() {
        if (result != null && result.body != null) {
            try {
                result.body.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
