/*
 * Sends conditional GET requests to refresh offline cached content. When a cache file exists for
 * the URL, both methods read the stored headers from OfflineStore and add If-Modified-Since and
 * If-None-Match from the first Last-Modified and ETag values. Caller headers are copied except
 * User-Agent, and Cache-Control: max-age=0 is always added. downloadHtml uses a private OkHttp
 * client with redirects disabled and checks the domain-based cache path. downloadResource uses the
 * OkHttpUtils GET builder and checks the full-URL path. Each returns the live Response, or null on
 * an IOException.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import util.DomainParser;

public class OfflineFetcher {
	private static final String TAG = "OfflineFetcher";
	private OfflineStore mOfflineStore;
	private OkHttpClient okHttpClient;

	/**
	 * Only the shared client's application interceptors are copied. Its other settings are not, so
	 * this client otherwise starts from OkHttp defaults.
	 */
	public OfflineFetcher(OfflineStore offlineStore) {
		mOfflineStore = offlineStore;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : OkHttpUtils.getInstance().getOkHttpClient().interceptors()) {
            builder.addInterceptor(interceptor);
        }
        okHttpClient = builder.build();
	}

	public Response downloadHtml(Context context, String url, Map<String, String> headers, long timeout) {
		String path = OfflineDiskStore.getUrlCachePath(context, url, true);
		Map<String, List<String>> cachedHeaders = mOfflineStore.findCacheHeaders(url);
		String lastModifiedString = null;
		String etagString = null;
		// Validators are sent only when a cached file exists for the domain-based path. If several
		// stored header names match case-insensitively, the last one wins.
		if(path != null && cachedHeaders != null) {
			for(Map.Entry<String, List<String>> entry: cachedHeaders.entrySet()) {
				String name = entry.getKey();
				List<String> value = entry.getValue();
				if(value == null || value.size() == 0) {
					continue;
				}
				if(name.equalsIgnoreCase("Last-Modified")) {
					lastModifiedString = value.get(0);
				} else if(name.equalsIgnoreCase("ETag")) {
					etagString = value.get(0);
				}
			}
		}

		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		if(headers != null) {
			for(Map.Entry<String, String> entry: headers.entrySet()) {
				String key = entry.getKey();
				if(key == null) {
					continue;
				}
				// A User-Agent from the caller is never forwarded, so the request carries only
				// whatever the client or its interceptors supply.
				if(key.equalsIgnoreCase("User-Agent")) {
					continue;
				}
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}

		if(lastModifiedString != null) {
			builder.addHeader("If-Modified-Since", lastModifiedString);
		}
		if(etagString != null) {
			builder.addHeader("If-None-Match", etagString);
		}
		// A 304 or any other status comes back as an ordinary Response. OkHttp throws only on I/O
		// failure, so null here means a network error, not an HTTP error.
		builder.addHeader("Cache-Control", "max-age=0");

		long startDowloadTime = System.currentTimeMillis();

        try {
            // newBuilder shares the base client's connection pool and interceptors. With redirects
            // off, a 3xx response is returned to the caller as is. The single timeout, in
            // milliseconds, applies to connect, read and write.
            Response response = okHttpClient.newBuilder().followRedirects(false).followSslRedirects(false)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build().newCall(builder.build()).execute();
            DomainParser.parseDomain(url);
            response.code();
            System.currentTimeMillis();
            // The caller owns this response and must close its body.
            return response;
        } catch (IOException e) {
            DomainParser.parseDomain(url);
            System.currentTimeMillis();
            e.getLocalizedMessage();
            return null;
        }
	}

	/**
	 * Same flow as downloadHtml, but the cache-path check uses the full-URL filename (useDomian
	 * false). The request goes through OkHttpUtils, which does not turn redirects off.
	 */
	public Response downloadResource(Context context, String url, Map<String, String> headers, long timeout) {
		String path = OfflineDiskStore.getUrlCachePath(context, url);
		Map<String, List<String>> cachedHeaders = mOfflineStore.findCacheHeaders(url);
		String lastModifiedString = null;
		String etagString = null;
		if(path != null && cachedHeaders != null) {
			for(Map.Entry<String, List<String>> entry: cachedHeaders.entrySet()) {
				String name = entry.getKey();
				List<String> value = entry.getValue();
				if(value == null || value.size() == 0) {
					continue;
				}
				if(name.equalsIgnoreCase("Last-Modified")) {
					lastModifiedString = value.get(0);
				} else if(name.equalsIgnoreCase("ETag")) {
					etagString = value.get(0);
				}
			}
		}

		final GetBuilder builder = OkHttpUtils.get();
		builder.url(url);
		if(headers != null) {
			for(Map.Entry<String, String> entry: headers.entrySet()) {
				String key = entry.getKey();
				if(key == null) {
					continue;
				}
				if(key.equalsIgnoreCase("User-Agent")) {
					continue;
				}
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}

		if(lastModifiedString != null) {
			builder.addHeader("If-Modified-Since", lastModifiedString);
		}
		if(etagString != null) {
			builder.addHeader("If-None-Match", etagString);
		}
		builder.addHeader("Cache-Control", "max-age=0");

		long startDowloadTime = System.currentTimeMillis();

		try {
			// Timeouts are set per call on the request. As with downloadHtml, the caller must
			// close a returned response.
			Response response =  builder.build().readTimeOut(timeout).writeTimeOut(timeout).connTimeOut(timeout).execute();
			DomainParser.parseDomain(url);
			response.code();
			System.currentTimeMillis();
			return response;
		} catch (IOException e) {
			DomainParser.parseDomain(url);
			System.currentTimeMillis();
			e.getLocalizedMessage();
			return null;
		}
	}
}
