package ad.support;

/**
 * Plain holder for app id and version handed to FenreRiaContext during init.
 */
public class AppInfo {
    public String appId;
    public String appVersion;
}
