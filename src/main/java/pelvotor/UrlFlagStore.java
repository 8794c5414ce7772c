/*
 * Keeps a bitmask of flags per host and answers flag lookups for full URLs. The constructor seeds
 * flagsByUrl with 0xFF for the host from AccountHelper.getHttpDomain2, and addFlags extends it.
 * hostFlags is consulted too but nothing in this class fills it. getFlags walks the host
 * candidates that DomainParser derives from a URL. It returns the OR of both maps for the first
 * candidate with a positive result.
 */
package pelvotor;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;

import app.user.AccountHelper;
import domain.DomainParser;

/**
 * 用来保存当前flag的状态
 */
public class UrlFlagStore {


    public static UrlFlagStore instance;


    public Map<String, Long> flagsByUrl = new HashMap<>();

    public Hashtable<String, Long> hostFlags = new Hashtable<>();

    public UrlFlagStore() {
        String host = AccountHelper.getHttpDomain2();
        flagsByUrl.put(host, 0x000000FFL);
        Objects.toString(flagsByUrl);

    }

    public static UrlFlagStore getInstance() {
        if (instance == null) {
            instance = new UrlFlagStore();
        }
        return instance;
    }

    public void addFlags(String url, long flags) {
        if (TextUtils.isEmpty(url))
            return;

        // Existing flags are merged first, including any found through another candidate host.
        // Adding 0x04 where 0x01 applies stores 0x05 under the exact host.
        long existedFlags = getFlags(url);
        flags |= existedFlags;


        String host = DomainParser.extractHost(url);

        if (host == null)
            return;

        flagsByUrl.put(host, flags);

        Objects.toString(flagsByUrl);

    }

    public long getFlags(String url) {
        URL parsedUrl;
        String[] subUrls = null;
        try {
            parsedUrl = new URL(url);
            // candidate host keys derived from the URL, checked in order
            subUrls = DomainParser.getHostCandidates(parsedUrl);
            for (String hostName : subUrls) {

                long flags = 0L;
                if (hostFlags.containsKey(hostName)) {
                    flags |= hostFlags.get(hostName);
                }
                if (flagsByUrl.containsKey(hostName)) {
                    flags |= flagsByUrl.get(hostName);
                }

                // Zero means no entry for this candidate, so the search moves on. A URL with no
                // positive entry, or one that fails to parse, yields 0.
                if (flags > 0) {
                    return flags;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Arrays.toString(subUrls);
        return 0L;
    }

    public static boolean isFullMask(long intValue) {
        // True only when all eight low bits are set, so 0x1FF passes and 0x7F fails.
        return (intValue & 0x000000FFL) == 0x000000FFL;
    }

    public static boolean hasFlags(long givenFlags, long targetFlags) {
        return (givenFlags & targetFlags) == targetFlags;
    }

}
