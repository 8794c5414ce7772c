package core.web.url.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /**
     * Two urls are the same page when host and path match; query and fragment are ignored.
     */
    public static boolean isSameUrl(String url, String other) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(other)) {
            return false;
        }
        Uri a = Uri.parse(url);
        Uri b = Uri.parse(other);
        return TextUtils.equals(a.getHost(), b.getHost()) && TextUtils.equals(a.getPath(), b.getPath());
    }

    /**
     * scheme://host[:port] of the url, or null when the url has no host.
     */
    public static String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return null;
        }
        String base = uri.getScheme() + "://" + uri.getHost();
        if (uri.getPort() != -1) {
            base += ":" + uri.getPort();
        }
        return base;
    }
}
