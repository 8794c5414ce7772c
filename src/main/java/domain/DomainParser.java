package domain;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    /**
     * Returns the host of a URL; a string without a scheme is taken as a host already.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("://")) {
            int slash = url.indexOf('/');
            return slash >= 0 ? url.substring(0, slash) : url;
        }
        return Uri.parse(url).getHost();
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    /**
     * True when both URLs (or hosts) have the same host.
     */
    public static boolean isSameDomain(String url, String other) {
        String host = getHost(url);
        String otherHost = getHost(other);
        return host != null && host.equalsIgnoreCase(otherHost);
    }

    /**
     * The host of the URL and each parent domain of it, longest first, each parent with and without
     * its leading dot ("a.b.com", ".b.com", "b.com").
     */
    public static String[] getHostCandidates(URL url) {
        List<String> candidates = new ArrayList<>();
        String host = url.getHost();
        if (!TextUtils.isEmpty(host)) {
            candidates.add(host);
            int dot = host.indexOf('.');
            while (dot >= 0 && host.indexOf('.', dot + 1) >= 0) {
                // The app's own domain is kept with its leading dot (".example.com").
                candidates.add(host.substring(dot));
                host = host.substring(dot + 1);
                candidates.add(host);
                dot = host.indexOf('.');
            }
        }
        return candidates.toArray(new String[0]);
    }

    public static String getParam(Uri uri, String name, String defaultValue) {
        return getStringParam(uri, name, defaultValue);
    }

    public static String getStringParam(Uri uri, String name, String defaultValue) {
        String value = uri.getQueryParameter(name);
        return value != null ? value : defaultValue;
    }

    public static int getIntParam(Uri uri, String name, int defaultValue) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLongParam(Uri uri, String name, long defaultValue) {
        String value = uri.getQueryParameter(name);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
