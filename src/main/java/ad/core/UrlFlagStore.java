/*
 * Lazily created singleton that keeps bit flags per URL key in two maps: flagsByUrl, written by
 * addFlags, and sessionFlags, which this class only reads. addFlags ORs the new bits into the
 * flags already found for the URL and stores the result under the key that UrlKeys.keyOf gives.
 * getFlags walks the candidate keys from UrlKeys.keysOf in order and returns the combined flags of
 * the first key that has any.
 */
package ad.core;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class UrlFlagStore {
    public static UrlFlagStore instance;

    public final Map<String, Long> flagsByUrl = new HashMap<>();

    public final Hashtable<String, Long> sessionFlags = new Hashtable<>();

    public static UrlFlagStore getInstance() {
        if (instance == null) {
            instance = new UrlFlagStore();
        }
        return instance;
    }

    public void addFlags(String url, long newFlags) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The current value comes from getFlags, which may match a broader key or sessionFlags, so
        // the stored value can include bits inherited from those. For example, existing 0b01 on a
        // matching key plus newFlags 0b10 stores 0b11 under this URL's own key.
        long flags = getFlags(url);
        flags |= newFlags;
        Set<String> domains = UrlKeys.domains;
        String key = null;
        // Chỉ nhận URL http/https
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            try {
                key = UrlKeys.keyOf(new URI(url));
            } catch (URISyntaxException e) {}
        }
        // URLs that are not http or https, and those that fail URI parsing, leave key null and
        // return without storing anything.
        if (key == null) {
            return;
        }
        flagsByUrl.put(key, flags);
        flagsByUrl.toString();
    }

    public long getFlags(String url) {
        String[] keys = null;
        try {
            keys = UrlKeys.keysOf(new URL(url));
            for (String key : keys) {
                long flags = 0L;
                if (sessionFlags.containsKey(key)) {
                    flags |= sessionFlags.get(key);
                }
                if (flagsByUrl.containsKey(key)) {
                    flags |= flagsByUrl.get(key);
                }

                // Keys whose combined flags are zero are skipped, so the first key with any set
                // bit decides the result and later keys are not merged in.
                if (flags > 0) return flags;
            }
        } catch (MalformedURLException e) {
            // A malformed URL is logged and then treated as having no flags.
            e.printStackTrace();
        }

        Arrays.toString(keys);
        return 0L;
    }
}
