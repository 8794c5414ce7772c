/*
 * Serves WebView resource requests from offline storage: both public overloads reduce the request
 * to two URLs and a header map and pass them to one private method. That method asks DomainParser
 * whether the request is for an HTML page; other resources are read from OfflineManager's resource
 * cache, while HTML is read from cache or network only when needNextCache is true. When a stream
 * is found, it is wrapped in a WebResourceResponse whose headers come from the cached record or,
 * failing that, from the proxy stream, and whose MIME type comes from the URL extension or
 * Content-Type. Null is returned when no stream is found.
 */
package com.talriria.app.ui.webview.offline;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import domain.DomainParser;

import app.cache.Placeholder;
import app.cache.SessionCache;

public class AppWebViewCache {

    private static final String TAG = "AppWebViewCache";

    /**
     * WebResourceRequest exists from API 21 on; the request's own URL becomes the first URL
     * argument of the private method, and the caller's url is passed as the second.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse interceptRequest(WebView agent, WebResourceRequest request, String url, boolean needNextCache) {
        Uri uri = request.getUrl();
        Map<String, String> requestHeaders = request.getRequestHeaders();

        return interceptRequest(agent.getContext(), uri.toString(), url, requestHeaders, needNextCache);
    }

    /**
     * Without a request object there are no request headers, so an empty map is passed on to the
     * HTML read.
     */
    public static WebResourceResponse interceptRequest(WebView agent, String url, String url2, boolean needNextCache) {
        Map<String, String> requestHeaders = new HashMap<>();
        return interceptRequest(agent.getContext(), url, url2, requestHeaders, needNextCache);
    }

    /**
     * url is the URL being loaded and is what the header lookup and MIME detection use; url2 is
     * passed with it to DomainParser and is the first argument of the resource cache lookup.
     */
    private static WebResourceResponse interceptRequest(Context context, String url, String url2, Map<String, String> requestHeaders, boolean needNextCache) {
        InputStream inputStream = null;
        boolean isHtml = DomainParser.isHtmlRequest(url, url2);
        if (!isHtml) {
            inputStream = OfflineManager
                .getInstance(context)
                .getResourceInputStreamFromCache(url2, url);
        } else {

            // 查询会话缓存中该域名的记录, 结果未使用
            SessionCache hotfixCache = SessionCache.getInstance();
            if (url2 != null && url2.length() != 0) {
                Placeholder hotfixEntry = hotfixCache.items.get(DomainParser.getDomain(url2));
            }
            SessionCache greyCache = SessionCache.getInstance();
            if (url2 != null && url2.length() != 0) {
                Placeholder greyEntry = greyCache.items.get(DomainParser.getDomain(url2));
            }
            // HTML is only served from OfflineManager when needNextCache is true; otherwise the
            // stream stays null and the method returns null.
            if (needNextCache) {
                inputStream = OfflineManager
                    .getInstance(context)
                    .readHtmlInputStreamFromCacheOrNetwork(url, requestHeaders, needNextCache);
            }

        }
        if (inputStream != null) {
            HashMap<String, String> responseHeaders = new HashMap<>();
            // Headers saved with the cached entry for url take priority; the live response's
            // headers are used only when none exist and the stream is the OkHttp proxy stream.
            Map<String, List<String>> headers = OfflineManager.getInstance(context).findCacheHeaders(url);
            if (headers == null && inputStream instanceof OfflineResourceStreamFetcher.OkHttpProxyStream) {
                headers = ((OfflineResourceStreamFetcher.OkHttpProxyStream) inputStream).getResponseHeaders();
            }
            if (headers != null) {
                Iterator<Entry<String, List<String>>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, List<String>> entry = iterator.next();
                    String key = entry.getKey();
                    List<String> value = entry.getValue();
                    // A null value list is skipped, an empty list maps to an empty string, and for
                    // several values only the first is kept, since WebResourceResponse takes one
                    // string per header name.
                    if (value == null) {
                        continue;
                    }
                    responseHeaders.put(key, value.size() > 0 ? value.get(0) : "");

                }
            }
            // The URL extension is tried first; a URL without a recognisable extension gives an
            // empty extension and no type, which falls through to the Content-Type header.
            String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
            if (TextUtils.isEmpty(mimeType)) {
                for (Entry<String, String> entry : responseHeaders.entrySet()) {
                    if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                        mimeType = entry.getValue();
                        break;
                    }
                }
                // A Content-Type such as text/html;charset=utf-8 is cut to text/html; if the part
                // before the semicolon itself holds charset, as in charset=utf-8;x, the type
                // becomes null.
                if (mimeType != null && mimeType.contains(";")) {
                    //"text/html;charset=utf-8"
                    final String encode = ";";
                    mimeType = mimeType.substring(0, mimeType.indexOf(encode));
                    if (mimeType.contains("charset")) {
                        mimeType = null;
                    }
                }
            }
            // An HTML request that still has no type falls back to text/html.
            if (TextUtils.isEmpty(mimeType) && DomainParser.isHtmlRequest(url, url2)) {
                mimeType = "text/html";
            }

            responseHeaders.toString();
            // Status 200 with reason ok and encoding utf-8 are fixed here, whatever the cached
            // response's real status or charset was.
            WebResourceResponse webResourceResponse = new WebResourceResponse(
                mimeType, "utf-8", 200, "ok", responseHeaders, inputStream
            );

            return webResourceResponse;
        }
        return null;
    }

}
