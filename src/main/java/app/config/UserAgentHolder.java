/*
 * Static holders for the fetched user agent string and a debug flag.
 */
package app.config;

/**
 * 保存获取到的 userAgent
 */
public class UserAgentHolder {
    public static boolean debugEnabled = false;

    public static String userAgent;
}
