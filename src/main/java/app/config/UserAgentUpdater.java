package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Reads the system WebView user agent in the background, keeps it in {@link UserAgentStore} and
 * writes it to the "user_agent" file for the next start.
 */
public class UserAgentUpdater extends Thread {

    private final Context context;

    public UserAgentUpdater(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void run() {
        try {
            String userAgent = WebSettings.getDefaultUserAgent(context);
            if (TextUtils.isEmpty(userAgent)) {
                return;
            }
            synchronized (UserAgentStore.class) {
                UserAgentStore.userAgent = userAgent;
            }
            FileUtils.writeStringToFile(new File(context.getFilesDir(), "user_agent"), userAgent, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
