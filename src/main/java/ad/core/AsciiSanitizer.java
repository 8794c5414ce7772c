/*
 * Replaces every non-ASCII character with '?', so "café" becomes "caf?".
 */
package ad.core;

public class AsciiSanitizer {
    public static String toAscii(String text) {
        return text.replaceAll("[^\\x00-\\x7F]", "?");
    }
}
