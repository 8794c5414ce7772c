package app.offerwall;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/**
 * Keeps one WebView ready so that offer wall pages can be loaded ahead of being shown.
 */
public enum WebPreloader {
    INSTANCE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;

    public void init(Application application) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    webView = new WebView(application);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setDomStorageEnabled(true);
                }
            }
        });
    }

    /** Loads the url in the kept WebView; does nothing before {@link #init}. */
    public void preLoadWeb(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }
}
