/*
 * Maps a URL's host to a replacement value from the shared map held by mapConfig.
 * resolveDomainValue returns null unless all of these hold: the map is set, SdkConfig extras is
 * absent or does not print as 0, the URL parses, and the mapped value contains a dot without
 * starting with one.
 */
package ad.support;

import com.google.gson.JsonElement;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

public class DomainResolver {
    public static final HostResolver mapConfig = new HostResolver(0);
    public static final DomainTable table = new DomainTable();

    public String resolveDomainValue(String str) {
        HostResolver hostResolver = mapConfig;
        String str2 = null;
        if (((Map) hostResolver.value) != null) {
            JsonElement jsonElement = SdkConfig.SingletonHolder.instance.extras;
            // The test compares JSON text, so only the number 0 disables lookup. A JSON string "0"
            // prints with quotes and does not.
            if (jsonElement == null || !"0".equals(jsonElement.toString())) {
                String str3 = null;
                try {
                    str3 = new URL(str).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (str3 != null) {
                    String str4 = (String) ((Map) hostResolver.value).get(str3);
                    // Values without a dot, or starting with one such as ".abc", are rejected and
                    // null is returned.
                    if (str4 != null && str4.contains(".") && !str4.startsWith(".")) {
                        str2 = str4;
                    }
                    return str2;
                }
                return null;
            }
            return null;
        }
        return null;
    }

    public static class SingletonHolder {
        public static final DomainResolver instance = new DomainResolver();
    }

    /**
     * Holder.INSTANCE and SingletonHolder.instance are the same object.
     */
    public static class Holder {
        public static final DomainResolver INSTANCE = SingletonHolder.instance;
    }
}
