package textutils;

/**
 * Empty checks for strings.
 */
public class BrowserPackageCache {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence value) {
        return !isEmpty(value);
    }
}
