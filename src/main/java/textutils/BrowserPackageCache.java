package textutils;

/**
 * String checks of the ad request builders.
 */
public final class BrowserPackageCache {

    private BrowserPackageCache() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
