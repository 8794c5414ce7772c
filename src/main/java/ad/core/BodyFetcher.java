/*
 * Sends one POST with a fixed string body when subscribed, and passes the response to the
 * subscriber or the failure to onError. It builds the headers and adds an ASCII-only User-Agent
 * when both a context and an agent string are available. It then fills a Request2 with one retry
 * and fixed timeouts and calls post synchronously inside subscribe.
 */
package ad.core;

import android.content.Context;

import ad.support.FenreRiaManager;
import io.reactivex.functions.Cancellable;
import observable.DataSource;
import observable.Emitter;
import operators.Rx;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

public final class BodyFetcher implements DataSource<HttpClient.Response2<String>> {
    public final String body;
    public final String url;

    public BodyFetcher(String url, String body) {
        this.url = url;
        this.body = body;
    }

    @Override
    public void subscribe(Emitter<HttpClient.Response2<String>> emitter) {
        final HttpClient httpClient;
        String userAgent;
        String url = this.url;
        HashMap headers = android.support.v4.media.u37f_2.ށ("Accept", "*/*", "Accept-Encoding", "gzip");
        // Encodes with the platform default charset; body must be non-null, since getBytes is
        // called on it directly.
        byte[] bytes = this.body.getBytes();
        ByteArrayInputStream byteArrayInputStream = bytes != null ? new ByteArrayInputStream(bytes) : null;
        Context context = FenreRiaManager.InstanceHolder.INSTANCE.getContext();
        if (context != null && (userAgent = UserAgentProvider.getUserAgent(context)) != null) {
            headers.put("User-Agent", AsciiSanitizer.toAscii(userAgent));
        }
        HttpClient.Request2 request2 = new HttpClient.Request2();
        request2.retries = 1;
        request2.connectTimeout = 10000;
        request2.readTimeout = 20000;
        request2.url = url;
        request2.queryString = null;
        request2.headers = headers;
        request2.requestBody = byteArrayInputStream;
        // The shared static counter is read and bumped under the class lock, so concurrent
        // fetchers each get a distinct tag.
        synchronized (HttpClient.class) {
            request2.tag = HttpClient.instanceCount++;
        }
        httpClient = new HttpClient();
        httpClient.request = request2;
        // Requires the emitter to be an Rx.Subscriber. Registering the Cancellable before the
        // blocking call lets disposal abort the request in flight, and later results or errors are
        // dropped for a disposed subscriber.
        Rx.Subscriber subscriber = (Rx.Subscriber) emitter;
        subscriber.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                httpClient.cancel();
            }
        });
        try {
            HttpClient.Response2<String> responsePost = httpClient.post();
            if (subscriber.isDisposed()) {
                return;
            }
            subscriber.onNext(responsePost);
        } catch (Exception e) {
            if (!subscriber.isDisposed()) {
                subscriber.onError(e);
            } else {
                e.printStackTrace();
            }
        }
    }
}
