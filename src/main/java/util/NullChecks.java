package util;

/**
 * String joining as Kotlin's compiled string templates do it.
 */
public class NullChecks {

    public static String concat(Object first, Object second) {
        return String.valueOf(first) + second;
    }
}
