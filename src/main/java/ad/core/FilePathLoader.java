/*
 * Resolves a URL to a local file path, reusing a cached file when the shared DownloadTask allows
 * it and otherwise fetching the file over HTTP and storing it. subscribe works through three
 * stages in order: the cached file when fromCache is set, then the cached file when its entry has
 * not expired, then a conditional GET. The response to that GET reuses, refreshes or replaces the
 * cached copy. The DownloadTask reached through the parent mapper supplies the file cache, network
 * client and context it shares with the other loaders. When subscribe returns normally it emits
 * the requested URL paired with the path through onSuccess, never onError, and the path is null
 * when nothing could be resolved.
 */
package ad.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;
import streams.BrowserPackageCache;

/**
 * download file and get file absolute path
 */
public class FilePathLoader implements ContentSource<String[]> {

    /**
     * Owner whose cache field gives the DownloadTask shared with the other loaders; it is read
     * once per subscription.
     */
    public final FilePathMapper parent;
    public final String url;

    public FilePathLoader(FilePathMapper parent, String url) {
        this.parent = parent;
        this.url = url;
    }

    /**
     * Runs on whatever thread subscribes; FilePathMapper moves the subscription to the IO
     * scheduler.
     */
    @Override
    public void subscribe(ContentEmitter<String[]> emitter) {
        Thread.currentThread().getName();
        DownloadTask cache = parent.cache;
        String url = this.url;
        // HtmlLoader sets fromCache when the page was served from cache. In that case a cached
        // file is accepted even if its entry has expired, so it wins over a download.
        boolean fromCache = cache.fromCache;
        String path = null;
        // Each stage that finds a path breaks out of this block, which skips the later stages and
        // goes straight to emission.
        resolve:
        {
            String absolutePath;
            if (fromCache) {
                File file = cache.fileCache.getCachedFile(url);
                if (file != null) {
                    absolutePath = file.getAbsolutePath();
                } else {
                    absolutePath = null;
                }
                if (absolutePath != null) {
                    path = absolutePath;
                    break resolve;
                }
            }
            // Second stage: an unexpired entry is used as is. If the entry is unexpired but no
            // file exists, control falls through to the network.
            if (!cache.fileCache.isExpired(url)) {
                File file = cache.fileCache.getCachedFile(url);
                if (file != null) {
                    absolutePath = file.getAbsolutePath();
                } else {
                    absolutePath = null;
                }
                if (absolutePath != null) {
                    path = absolutePath;
                    break resolve;
                }
            }
            NetworkFetcher downloader = cache.downloader;
            Context context = cache.context;
            // Validators are sent only when a cached file is on disk and saved response headers
            // also exist. Otherwise the request is unconditional and a 304 cannot follow.
            String cachedPath = CacheFiles.findCachedFile(CacheFiles.getCacheDirectoryPath(context), url, false);
            Map<String, List<String>> savedHeaders = downloader.networkClient.readHeaders(url);
            String lastModified;
            String etag;
            if (cachedPath != null && savedHeaders != null) {
                lastModified = null;
                etag = null;
                // Header names are matched case-insensitively, and only the first value of a
                // non-empty list is taken. If the map held two spellings of one name, the one
                // iterated last wins.
                for (Map.Entry<String, List<String>> entry : savedHeaders.entrySet()) {
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    if (value != null && value.size() != 0) {
                        if (key.equalsIgnoreCase("Last-Modified")) {
                            lastModified = value.get(0);
                            continue;
                        }
                        if (key.equalsIgnoreCase("ETag")) {
                            etag = value.get(0);
                        }
                    }
                }
            } else {
                lastModified = null;
                etag = null;
            }
            HashMap headers = android.support.v4.media.u37f_2.ށ("Accept", "*/*", "Accept-Encoding", "gzip");
            int readTimeout = (int) 8000L;
            // conditional request so an unchanged file answers with 304
            if (lastModified != null) {
                headers.put("If-Modified-Since", lastModified);
            }
            if (etag != null) {
                headers.put("If-None-Match", etag);
            }
            // max-age=0 asks caches along the way to revalidate rather than serve a stored
            // response.
            headers.put("Cache-Control", "max-age=0");
            System.currentTimeMillis();
            HttpClient.Request2 request = new HttpClient.Request2();
            // With retries 1 the loop below makes at most two attempts.
            request.retries = 1;
            request.connectTimeout = 10000;
            request.readTimeout = readTimeout;
            request.url = url;
            request.requestBody = null;
            request.headers = headers;
            // The tag comes from a counter shared by all requests, so it is incremented under the
            // class lock to keep tags distinct across threads.
            synchronized (HttpClient.class) {
                request.tag = HttpClient.instanceCount++;
            }
            HttpResponse response;
            try {
                // retry until attempts run out, the request is cancelled or interrupted
                int retries = Math.max(request.retries, 0);
                IOException error = null;
                // Example: retries starts at 1, so a first IOException drops it to 0 and a second
                // attempt runs. A second failure drops it to -1, and the last IOException is
                // thrown.
                while (true) {
                    if (retries >= 0) {
                        if (!request.cancelled) {
                            HttpClient.Response2<InputStream> result;
                            try {
                                result = HttpClient.doRequestStream(request, "GET");
                            } catch (IOException e) {
                                error = e;
                                retries--;
                                // An interrupted connect or read is rethrown at once instead of
                                // being retried.
                                if (e instanceof InterruptedIOException) {
                                    throw e;
                                }
                                continue;
                            }
                            response = new HttpResponse(result);
                            UrlFormatter.format(url);
                            System.currentTimeMillis();
                            break;
                        }
                        // A cancelled request becomes an IOException, so it leaves the loop the
                        // same way as exhausted retries.
                        error = new IOException("Cancelled by user.");
                    }
                    throw error;
                }
            } catch (Exception e) {
                // Every failure, including interruption and cancellation, ends here with a null
                // response. That sends control to the cached-file fallback below.
                UrlFormatter.format(url);
                System.currentTimeMillis();
                e.getLocalizedMessage();
                response = null;
            }
            if (response == null) {
                // When the network fails, the loader falls back to whatever file the cache still
                // holds, expired or not.
                File file = cache.fileCache.getCachedFile(url);
                if (file != null) {
                    path = file.getAbsolutePath();
                }
            } else {
                try {
                    HttpClient.Response2 result = response.result;
                    Map responseHeaders = result.headers;
                    int code = result.code;
                    // On 304 the stored headers are refreshed only if the cached file really
                    // exists, so no headers are recorded for a missing body.
                    if (code == 304) {
                        File file = cache.fileCache.getCachedFile(url);
                        if (file != null) {
                            path = file.getAbsolutePath();
                        }
                        if (path != null) {
                            cache.fileCache.writeHeaders(url, responseHeaders);
                        }
                    } else if (code >= 200 && code < 300) {
                        byte[] data;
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
                            // Headers are written before the body, and the path is whatever
                            // location writeBody reports.
                            cache.fileCache.writeHeaders(url, responseHeaders);
                            path = cache.fileCache.writeBody(url, data);
                        }
                    }
                } finally {
                    // Closing in finally releases the stream even when reading the body or writing
                    // the cache throws.
                    response.close();
                }
            }
        }
        // The pair lets the subscriber match each path to its URL. A null second element means no
        // local copy was found or stored.
        String[] v = {this.url, path};
        Observable.Emitter target = (Observable.Emitter) emitter;
        target.onSuccess(v);
        target.finish();
    }
}
