/*
 * Web view client for CommonWebView. Once the view is destroyed it drops every event; before that
 * it passes each event on to the view's own webViewClient and reports loading state to the view's
 * actionListener. hasError is reset when a page starts, set on a load error and read when the page
 * finishes. The content view shown on finish therefore depends on whether an error arrived between
 * start and finish.
 */
package core.app.base.web.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.talriria.app.ui.webview.CommonWebView;

/**
 * Hands each load event on to the client set on the CommonWebView, then updates the view's
 * error view and action listener.
 */
public class CommonWebViewClient extends BaseWebViewClient {
    public final CommonWebView webView;
    /**
     * True from a load error until the next page start.
     */
    public boolean hasError;

    public CommonWebViewClient(CommonWebView webView, Context context, Listener host) {
        super(context, host);
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A destroyed view blocks all navigation by claiming every url.
        if (webView.destroyed) {
            return true;
        }
        // The action listener is asked first; when it takes the url, the inner client is never
        // asked.
        if (webView.actionListener != null && webView.actionListener.shouldOverrideUrl(view, url)) {
            return true;
        }
        if (webView.webViewClient != null) {
            return webView.webViewClient.shouldOverrideUrlLoading(view, url);
        }
        // With neither the action listener nor an inner client taking the url, the default
        // handling decides.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webView.destroyed) {
            return;
        }
        // Cleared before the inner client runs, so an error from an earlier page does not carry
        // over into this one.
        hasError = false;
        if (webView.webViewClient != null) {
            webView.webViewClient.onPageStarted(view, url, favicon);
        }
        if (webView.actionListener != null) {
            webView.actionListener.onPageStart();
            webView.actionListener.onLoadingChanged(true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView.destroyed) {
            return;
        }
        if (webView.webViewClient != null) {
            webView.webViewClient.onPageFinished(view, url);
        }
        if (webView.contentView != null) {
            // The content view is shown only after an error and is hidden on a clean load.
            webView.contentView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        }
        if (webView.actionListener != null) {
            webView.actionListener.onLoadingChanged(false);
            // Loading is switched off before the loaded callback, which is told whether an error
            // came.
            webView.actionListener.onPageLoaded(hasError);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView.destroyed) {
            return;
        }
        hasError = true;
        if (webView.webViewClient != null) {
            webView.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
        if (webView.actionListener != null) {
            // The first argument is always true on this path.
            webView.actionListener.onReceivedError(true, errorCode, description, failingUrl);
            webView.actionListener.onLoadError();
        }
    }
}
