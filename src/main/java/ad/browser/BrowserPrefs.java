package ad.browser;

/**
 * The browser package CustomTabsLauncher picked for custom tabs, resolved once and kept for the
 * process.
 */
public class BrowserPrefs {

    public static String browserPackage;
}
