/*
 * Keeps one process-wide preloader that loads a url into a single hidden WebView, created on first
 * use and reused after that. Empty urls and a repeat of the url last asked for are skipped. The
 * load is posted to the main looper, so callers on any thread can ask for it.
 */
package base.app.module.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * Loads a landing page once in an off-screen WebView, so the page is in the web cache when the
 * user opens it.
 */
public class WebPreloader {
    public static WebPreloader instance;

    public final Context context;
    public WebView webView;
    public String lastUrl;

    public WebPreloader(Context context) {
        // Holding the application context lets the shared instance and its WebView outlive any
        // activity passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized WebPreloader getInstance(Context context) {
        if (instance == null) {
            instance = new WebPreloader(context);
        }
        return instance;
    }

    public void preload(Context context, final String url) {
        // lastUrl is set before the posted load runs, so a second call with the same url is
        // skipped even if the first load never finished.
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, lastUrl)) {
            return;
        }
        lastUrl = url;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    webView = new WebView(WebPreloader.this.context);
                    webView.getSettings().setJavaScriptEnabled(true);
                }
                webView.loadUrl(url);
            }
        });
    }
}
