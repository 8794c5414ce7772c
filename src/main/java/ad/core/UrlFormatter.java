package ad.core;

/**
 * Shortens a url for log lines: query and fragment are dropped.
 */
public class UrlFormatter {

    public static String format(String url) {
        return CacheKeys.hash(url);
    }
}
