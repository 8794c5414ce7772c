/*
 * Background thread that looks up the default user agent, publishes it in
 * UserAgentHolder.userAgent, then writes it as UTF-8 text to a user_agent file in the context's
 * files directory; AppGlobals.application must be set before it runs.
 */
package app.config;

import android.content.Context;
import android.webkit.WebSettings;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 任务   : 获取默认 userAgent 并写入文件
 */
public class UserAgentSaver extends Thread {

    public final Context context;

    public UserAgentSaver(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        String userAgent;
        // When the WebView default lookup throws, the http.agent system property is used instead.
        try {
            userAgent = WebSettings.getDefaultUserAgent(AppGlobals.application);
        } catch (Exception ex) {
            userAgent = System.getProperty("http.agent");
        }
        UserAgentHolder.userAgent = userAgent;

        Context context = this.context;
        File agentFile = new File(context.getFilesDir(), "user_agent");
        if (!agentFile.exists()) {
            try {
                // If the file cannot be created, nothing is written; an IOException here is only
                // logged and the write is still tried.
                if (!agentFile.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            FileUtils.write(agentFile, userAgent, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
