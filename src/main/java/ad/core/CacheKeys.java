package ad.core;

/**
 * Cache keys for offline web resources: the url without its query and fragment, so the same page
 * fetched with different parameters shares one cache entry.
 */
public class CacheKeys {

    public static String hash(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static String toKey(String url) {
        return hash(url);
    }
}
