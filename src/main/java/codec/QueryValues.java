package codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes percent-encoded query values; null stays null and a malformed value is returned as is.
 */
public final class QueryValues {

    private QueryValues() {
    }

    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
