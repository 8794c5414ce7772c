package domain;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URL helpers for the web view and its offline cache: domain of a URL, normalized form, and
 * whether a request is for an HTML page.
 */
public final class DomainParser {

    /** Domains seen by the offline cache. */
    public static final Set<String> ENTRIES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private DomainParser() {
    }

    /**
     * Drops the fragment and a trailing slash, so "a/b/#x" and "a/b" compare equal.
     */
    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        int hash = result.indexOf('#');
        if (hash >= 0) {
            result = result.substring(0, hash);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static boolean matches(String url, String other) {
        if (url == null || other == null) {
            return false;
        }
        return normalize(url).equals(normalize(other));
    }

    /**
     * Returns the host of the URL, or null when it has none.
     */
    public static String getDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host != null) {
            ENTRIES.add(host);
        }
        return host;
    }

    public static String parseDomain(String url) {
        return getDomain(url);
    }

    /**
     * True when the request is the page itself or its path names an .html or .htm file.
     */
    public static boolean isHtmlRequest(String pageUrl, String requestUrl) {
        if (requestUrl == null) {
            return false;
        }
        if (matches(pageUrl, requestUrl)) {
            return true;
        }
        String path = Uri.parse(requestUrl).getPath();
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.endsWith(".html") || lower.endsWith(".htm");
    }
}
