/*
 * Fetches a URL over HTTP as a conditional GET. When a cached file exists and HttpCache has stored
 * headers for the URL, the stored Last-Modified and ETag become If-Modified-Since and
 * If-None-Match. Caller headers are merged over defaults into an HttpClient.Request2, which is
 * retried on IO failure and whose stream response is wrapped in an HttpResponse. Any failure,
 * including cancellation, returns null instead of throwing.
 */
package ad.core;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkFetcher {
    public final HttpCache networkClient;
    public NetworkFetcher(HttpCache client) {
        this.networkClient = client;
    }
    public HttpResponse fetchFromNetwork(Context context, String sourceUrl, Map<String, String> customHeaders, long timeout) {
        // Null when no cached file exists, so the request carries no validators and asks for the
        // full body.
        String cachePath = CacheFiles.findCachedFile(CacheFiles.getCacheDirectoryPath(context), sourceUrl, true);

        String lastModified = null;
        String etag = null;

        Map<String, List<String>> cacheHeaders = networkClient.readHeaders(sourceUrl);
        if (cachePath != null && cacheHeaders != null) {
            for (Map.Entry<String, List<String>> header : cacheHeaders.entrySet()) {
                String name = header.getKey();
                List<String> values = header.getValue();
                // Header names match case-insensitively and only the first value is used; null or
                // empty value lists are skipped.
                if (values != null && values.size() != 0) {
                    if (name.equalsIgnoreCase("Last-Modified")) {
                        lastModified = values.get(0);
                    } else if (name.equalsIgnoreCase("ETag")) {
                        etag = values.get(0);
                    }
                }
            }
        }


        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        headers.put("Accept-Encoding", "gzip");

        // The long timeout is narrowed to int, so it must fit in an int of milliseconds.
        int readTimeout = (int) timeout;

        if (customHeaders != null) {
            for (Map.Entry<String, String> entry : customHeaders.entrySet()) {
                String key = entry.getKey();
                // Caller headers may replace Accept and Accept-Encoding, but any User-Agent entry
                // and any null key are dropped.
                if (key != null && !key.equalsIgnoreCase("User-Agent")) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // These are added after the caller headers, so same-named caller values are overwritten.
        if (lastModified != null) {
            headers.put("If-Modified-Since", lastModified);
        }
        if (etag != null) {
            headers.put("If-None-Match", etag);
        }
        // max-age=0 asks caches along the way to revalidate rather than serve a stored copy.
        headers.put("Cache-Control", "max-age=0");

        System.currentTimeMillis();

        HttpClient.Request2 networkRequest = new HttpClient.Request2();
        networkRequest.retries = 1; // 失败时的重试次数
        networkRequest.connectTimeout = 10000; // 连接的等待时间，单位毫秒
        networkRequest.readTimeout = readTimeout; // 数据接收的等待时间，单位毫秒
        networkRequest.url = sourceUrl;
        networkRequest.queryString = null; // 拼接的参数体
        networkRequest.headers = headers; // 请求头
        networkRequest.requestBody = null; // 请求体

        synchronized (HttpClient.class) {
            // The class lock makes the shared counter give each request a distinct tag across
            // threads.
            networkRequest.tag = HttpClient.instanceCount++;
        }

        try {
            HttpClient.Response2<InputStream> response;
            // With retries set to 1, the loop makes at most two attempts.
            int count = Math.max(networkRequest.retries, 0);
            IOException exception = null;
            while (count >= 0) {
                // Cancellation is checked before every attempt and ends the loop with an
                // IOException.
                if (networkRequest.cancelled) {
                    exception = new IOException("Cancelled by user.");
                    break;
                }
                try {
                    response = HttpClient.doRequestStream(networkRequest, "GET");
                } catch (IOException exception1) {
                    exception = exception1;
                    --count;
                    // InterruptedIOException, which includes socket timeouts, ends retrying at
                    // once instead of using up the remaining attempts.
                    if (exception instanceof InterruptedIOException) {
                        break;
                    }
                    continue;
                }
                HttpResponse result = new HttpResponse(response);
                CacheKeys.hash(sourceUrl);
                System.currentTimeMillis();
                return result;
            }
            // Reached only after the last attempt failed or the request was cancelled, so
            // exception is set; the outer catch turns it into a null return.
            throw exception;
        } catch (Exception e) {
            CacheKeys.hash(sourceUrl);
            System.currentTimeMillis();
            e.getLocalizedMessage();
            return null;
        }
    }

}
