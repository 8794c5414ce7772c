/*
 * WebView for the ad SDK's pages with JavaScript and DOM storage on. Its two clients forward page,
 * error, history, title and close events to one replaceable Listener. Each callback reads the
 * listener field when it fires, so setListener may be called before or after loading, and while
 * the listener is null the events are dropped.
 */
package ad.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the ad SDK's pages. Page events go to the Listener set with setListener.
 */
public class AdWebView extends WebView {

    /**
     * Null until setListener is called; it may be swapped while a page loads, and later callbacks
     * go to the new listener.
     */
    public Listener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        // DOM storage lets pages use localStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    // canGoBack is read after the page has finished, so the listener learns the
                    // history state of the loaded page.
                    listener.onPageFinished(view.canGoBack());
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null) {
                    listener.onReceivedError(request.isForMainFrame(), error.getErrorCode(),
                            String.valueOf(error.getDescription()), request.getUrl().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                if (listener != null) {
                    listener.onPageFailed(request.isForMainFrame());
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (listener != null) {
                    listener.onVisibilityChanged(isReload);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener != null && listener.shouldOverrideUrlLoading(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onReceivedTitle(title);
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                // Fires when page script asks to close its window, for example by calling
                // window.close().
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Page events of an AdWebView. Every method does nothing unless overridden.
     */
    public abstract static class Listener {

        public void onPageStarted() {
        }

        /** The main page finished; the flag says whether the view can go back. */
        public void onPageFinished(boolean canGoBack) {
        }

        /** An HTTP error answered a request; the flag says whether it was the main frame. */
        public void onPageFailed(boolean mainFrame) {
        }

        public void onReceivedError(boolean mainFrame, int code, String description, String url) {
        }

        /** The history changed; the flag says whether the page was reloaded. */
        public void onVisibilityChanged(boolean reload) {
        }

        public void onReceivedTitle(String title) {
        }

        public void onCloseRequested() {
        }

        /**
         * The default false keeps navigation inside the view; an override returns true to handle a
         * url elsewhere.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
