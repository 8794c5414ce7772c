/*
 * Issues one GET with the given parameters encoded as a query string, and hands the response to
 * the subscriber or the failure to onError. Headers, User-Agent handling, retry count and timeouts
 * match the POST fetcher, but no request body is sent.
 */
package ad.core;

import android.content.Context;

import ad.support.FenreRiaManager;
import io.reactivex.functions.Cancellable;
import observable.DataSource;
import observable.Emitter;
import operators.Rx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ParamsFetcher implements DataSource<HttpClient.Response2<String>> {
    public final String url;
    public final Map params;

    public ParamsFetcher(String url, Map params) {
        this.url = url;
        this.params = params;
    }

    /**
     * UTF-8 must be supported by every Java platform, so the encode calls below do not raise the
     * declared exception.
     */
    @Override
    public void subscribe(Emitter<HttpClient.Response2<String>> emitter) throws UnsupportedEncodingException {
        final HttpClient httpClient;
        String queryString;
        String userAgent;
        String url = this.url;
        Map params = this.params;
        HashMap headers = android.support.v4.media.u37f_2.ށ("Accept", "*/*", "Accept-Encoding", "gzip");
        // A null map sends no query string, while an empty map produces an empty string instead.
        if (params != null) {
            // Flattened as key, value, key, value, ...
            String[] pairs = new String[params.size() * 2];
            int i = 0;
            // Keys and values are cast to String, so any other type throws ClassCastException;
            // pair order follows the map's iteration order.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                pairs[i] = (String) entry.getKey();
                pairs[i + 1] = (String) entry.getValue();
                i += 2;
            }
            StringBuilder sb = new StringBuilder(1024);
            for (int keyIndex = 0; keyIndex < pairs.length; keyIndex += 2) {
                if (keyIndex != 0) {
                    sb.append("&");
                }
                // URLEncoder form-encodes each part, so {"q": "a b", "n": null}, iterated in that
                // order, becomes q=a+b&n=. A null value is sent as an empty string, while a null
                // key makes encode throw.
                sb.append(URLEncoder.encode(pairs[keyIndex], "UTF-8"));
                sb.append("=");
                int valueIndex = keyIndex + 1;
                sb.append(URLEncoder.encode(pairs[valueIndex] == null ? "" : pairs[valueIndex], "UTF-8"));
            }
            queryString = sb.toString();
        } else {
            queryString = null;
        }
        Context context = FenreRiaManager.InstanceHolder.INSTANCE.getContext();
        if (context != null && (userAgent = UserAgentProvider.getUserAgent(context)) != null) {
            headers.put("User-Agent", AsciiSanitizer.toAscii(userAgent));
        }
        HttpClient.Request2 request2 = new HttpClient.Request2();
        request2.retries = 1;
        request2.connectTimeout = 10000;
        request2.readTimeout = 20000;
        request2.url = url;
        request2.queryString = queryString;
        request2.headers = headers;
        request2.requestBody = null;
        synchronized (HttpClient.class) {
            request2.tag = HttpClient.instanceCount++;
        }
        httpClient = new HttpClient();
        httpClient.request = request2;
        // Cancelling the subscription cancels the in-flight HttpClient. A result arriving after
        // disposal is dropped, and an error arriving after disposal is only printed.
        Rx.Subscriber subscriber = (Rx.Subscriber) emitter;
        subscriber.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                httpClient.cancel();
            }
        });
        try {
            HttpClient.Response2<String> response = httpClient.get();
            if (subscriber.isDisposed()) {
                return;
            }
            subscriber.onNext(response);
        } catch (Exception e) {
            if (!subscriber.isDisposed()) {
                subscriber.onError(e);
            } else {
                e.printStackTrace();
            }
        }
    }
}
