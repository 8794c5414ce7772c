/*
 * Opens one GET whose response body is delivered as an InputStream rather than a parsed string.
 * The stream is emitted once to the subscriber, or the failure is routed to onError. The request
 * carries no query or body, only the default headers and an optional ASCII User-Agent.
 */
package ad.core;

import android.content.Context;

import ad.support.FenreRiaManager;
import io.reactivex.functions.Cancellable;
import observable.DataSource;
import observable.Emitter;
import operators.Rx;

import java.io.InputStream;
import java.util.HashMap;

public final class StreamFetcher implements DataSource<HttpClient.Response2<InputStream>> {
    public final String url;

    public StreamFetcher(String url) {
        this.url = url;
    }

    @Override
    public void subscribe(Emitter<HttpClient.Response2<InputStream>> emitter) {
        final HttpClient httpClient;
        String userAgent;
        String url = this.url;
        HashMap headers = android.support.v4.media.u37f_2.ށ("Accept", "*/*", "Accept-Encoding", "gzip");
        Context context = FenreRiaManager.InstanceHolder.INSTANCE.getContext();
        if (context != null && (userAgent = UserAgentProvider.getUserAgent(context)) != null) {
            headers.put("User-Agent", AsciiSanitizer.toAscii(userAgent));
        }
        HttpClient.Request2 request2 = new HttpClient.Request2();
        request2.retries = 1;
        request2.connectTimeout = 10000;
        // The read timeout is 601000, against 20000 in the string-returning fetchers, so a long
        // body read is not cut off at the shorter limit.
        request2.readTimeout = 601000;
        request2.url = url;
        request2.queryString = null;
        request2.headers = headers;
        request2.requestBody = null;
        synchronized (HttpClient.class) {
            request2.tag = HttpClient.instanceCount++;
        }
        httpClient = new HttpClient();
        httpClient.request = request2;
        Rx.Subscriber subscriber = (Rx.Subscriber) emitter;
        subscriber.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                httpClient.cancel();
            }
        });
        try {
            HttpClient.Response2<InputStream> stream = httpClient.getStream();
            if (subscriber.isDisposed()) {
                return;
            }
            // The stream is passed on still open, and nothing here closes it, so the subscriber is
            // responsible for it once onNext runs.
            subscriber.onNext(stream);
        } catch (Exception e) {
            if (!subscriber.isDisposed()) {
                subscriber.onError(e);
            } else {
                e.printStackTrace();
            }
        }
    }
}
