package ad.core;

import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keys under which flags of a url are kept: host plus path, and the host alone.
 */
public class UrlKeys {

    /** Domains whose urls carry flags. */
    public static final Set<String> domains = Collections.synchronizedSet(new HashSet<String>());

    public static String keyOf(URI uri) {
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        String path = uri.getPath();
        return path == null ? host : host + path;
    }

    /** The most specific key first. */
    public static String[] keysOf(URL url) {
        String host = url.getHost();
        String path = url.getPath();
        if (path == null || path.isEmpty()) {
            return new String[]{host};
        }
        return new String[]{host + path, host};
    }
}
