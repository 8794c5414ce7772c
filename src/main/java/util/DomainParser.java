package util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Takes the domain (host) out of a URL.
 */
public class DomainParser {

    /** Returns the host of the URL, or null when the URL is empty or has no host. */
    public static String parseDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }
}
