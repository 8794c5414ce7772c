package browser;

/**
 * The browser package CustomTabsManager picked for custom tabs, resolved once and kept for the
 * process.
 */
public class BrowserPackageCache {

    public static String customTabsPackageName;
}
