package utils;

import java.security.MessageDigest;
import java.util.Map;

/**
 * Helpers of the ad request URL builder.
 */
public final class BrowserPrefs {

    private BrowserPrefs() {
    }

    public static boolean hasEntries(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * sha1 hex of the string, or "" when the digest is not available.
     */
    public static String sign(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("sha1");
            byte[] hash = md.digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(Character.forDigit((b & 0xF0) >> 4, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
