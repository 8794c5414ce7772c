package ad.core;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentProvider {

    private static String userAgent;

    /** The default WebView user agent, read once; falls back to the system http.agent. */
    public static String getUserAgent(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        return userAgent;
    }
}
