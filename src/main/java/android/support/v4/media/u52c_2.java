/*
 * Static helpers that start a StringBuilder from one or two strings, or join text with two
 * numbers.
 */
package android.support.v4.media;

/**
 * StringBuilder helpers.
 */
public class u52c_2 {

    public static StringBuilder Ԭ(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder Ԯ(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Numbers are written in decimal; for example ("w", 3, "h", 4) gives "w3h4".
     */
    public static String ԩ(String a, int b, String c, int d) {
        return a + b + c + d;
    }
}
