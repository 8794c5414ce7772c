package ad.support;

import ad.core.PublisherConfig;

/**
 * Plain holder for app id and version handed to FenreRiaContext during init.
 */
public class AppInfo {
    public String appId;
    public String appVersion;
    public String appKey;
    public PublisherConfig publisher;
    public String processName;

    public static class Holder {
        public static final AppInfo INSTANCE = new AppInfo();
    }
}
