/*
 * Loads the bytes of an HTML page for a URL, preferring an unexpired cached copy and otherwise
 * downloading it with a 10 second timeout. Whenever the page is served from the cache, it sets
 * fromCache on the shared DownloadTask, which FilePathLoader reads to prefer cached assets. This
 * includes after a 304 or a failed request. A fresh 2xx body is stored with its headers and
 * recorded as a new entry in the task's records. The page goes to onSuccess, or an IOException
 * goes to onError when no bytes are found, and finish follows in both cases.
 */
package ad.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;
import streams.BrowserPackageCache;

/**
 * download html
 */
public class HtmlLoader implements ContentSource<byte[]> {

    public final DownloadTask cache;
    public final String url;

    public HtmlLoader(DownloadTask cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<byte[]> emitter) {
        Thread.currentThread().getName();
        DownloadTask cache = this.cache;
        String url = this.url;
        byte[] data;
        // Short-circuit evaluation means the cache is read only when the entry is not expired. An
        // expired entry or a missing cached body both lead to a network fetch.
        if (cache.fileCache.isExpired(url) || (data = cache.readCache(url)) == null) {
            HttpResponse response = cache.downloader.fetchFromNetwork(cache.context, url, null, 10000L);
            if (response != null) {
                try {
                    HttpClient.Response2 result = response.result;
                    Map headers = result.headers;
                    int code = result.code;
                    if (code == 304) {
                        // not modified: serve the cached copy
                        data = cache.readCache(url);
                        // If the cached body has vanished, data stays null and the error path
                        // below is taken. Otherwise the current record's update time is touched.
                        if (data != null) {
                            cache.fromCache = true;
                            cache.fileCache.writeHeaders(url, headers);
                            cache.records.current().setUpdateTime(System.currentTimeMillis());
                        }
                    } else if (code >= 200 && code < 300) {
                        try {
                            Object body = result.body;
                            if (body != null) {
                                data = BrowserPackageCache.readFully((InputStream) body);
                            } else {
                                data = null;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            data = null;
                        }
                        if (data != null) {
                            cache.fileCache.writeHeaders(url, headers);
                            String path = cache.fileCache.writeBody(url, data);
                            // The new record keeps the stored path and stamps both its response
                            // and update times with the current time.
                            OfflineConfig.AssetConfig record = new OfflineConfig.AssetConfig();
                            record.setUrl(url);
                            record.setPath(path);
                            record.setResponseTime(System.currentTimeMillis());
                            record.setUpdateTime(System.currentTimeMillis());
                            cache.records.insert(record);
                        }
                    } else {
                        data = null;
                    }
                } finally {
                    response.close();
                }
            } else {
                // A failed request still serves the cached body, even when its entry has expired.
                data = cache.readCache(url);
                if (data != null) {
                    cache.fromCache = true;
                }
            }
        } else {
            cache.fromCache = true;
        }
        if (data != null) {
            ((Observable.Emitter) emitter).onSuccess(data);
        } else {
            IOException error = new IOException("html null");
            ((Observable.Emitter) emitter).onError(error);
        }
        ((Observable.Emitter) emitter).finish();
    }
}
