package app.config;

/**
 * The WebView user agent sent with requests, and whether its refresh has been started.
 */
public class UserAgentStore {

    public static volatile String userAgent;
    public static volatile boolean updateStarted;
}
