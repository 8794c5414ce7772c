/*
 * Routes WebView callbacks for a CustomWebView, first to the superclass, then to the view's own
 * optional webViewClient, then into the view's state and actionListener. onPageStarted resets
 * per-load flags and shows the progress bar; onPageCommitVisible and onPageFinished update those
 * flags and timings; the error callbacks show the placeholder, blank the page and record a
 * WebLoadStat. The shared webLoadInfo record is nulled once its stat is inserted, so later
 * callbacks for that load skip it. Most forwarding and UI work is skipped once the view's
 * destroyed flag is set.
 */
package com.talriria.app.ui.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.talriria.app.statsevent.WebLoadStat;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import app.util.AppUtils2;

import java.util.Objects;
import java.util.regex.Pattern;

import domain.DomainParser;

/**
 * Subclass of AppWebViewClient that owns no state of its own; everything it tracks lives on the
 * wrapped CustomWebView.
 */
public class WebViewClientWrapper extends AppWebViewClient {
    /**
     * The view whose fields (flags, URLs, progressBar, placeholderView, webLoadInfo) these
     * callbacks read and write; the same object the wrapper was created for.
     */
    public final CustomWebView webView;

    public WebViewClientWrapper(
            CustomWebView webView,
            Context context,
            AppWebViewClient.WebViewActions actions) {
        super(context, actions);
        this.webView = webView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (!webView.destroyed && webView.webViewClient != null) {
            webView.webViewClient.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (!webView.destroyed) {
            if (webView.webViewClient != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.webViewClient.onPageCommitVisible(view, url);
            }
        }
        if (!webView.destroyed) {
            // The DomainParser.isSameDomain result for the committed URL against currentUrl is
            // what the listener receives.
            boolean outer = DomainParser.isSameDomain(url, webView.currentUrl);
            // pageChecked is reset to false in onPageStarted, so onPageVisibilityChanged fires at
            // most once per load even if commit is reported more than once.
            if (!webView.pageChecked) {
                if (webView.actionListener != null) {
                    webView.actionListener.onPageVisibilityChanged(outer);
                }
            }
            webView.pageChecked = true;
            if (webView.webLoadInfo != null) {
                // Elapsed time since the load began, e.g. loadStartTime 1000 and now 1450 gives
                // 450 ms.
                webView.webLoadInfo.setVisibleUsedMs(System.currentTimeMillis() - webView.loadStartTime);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A statusCode still at 0 means no error callback has stamped a code; after any error
        // webLoadInfo is already null, so this marks only error-free loads as successful.
        if (webView.webLoadInfo != null && webView.webLoadInfo.statusCode == 0) {
            webView.webLoadInfo.setSuccess(true);
        }
        if (!webView.destroyed && webView.webViewClient != null) {
            webView.webViewClient.onPageFinished(view, url);
        }
        if (!webView.destroyed) {
            // Cleared here after onPageStarted set it, bracketing the loading period.
            webView.appearSuppressed = false;
            boolean outer = DomainParser.isSameDomain(url, webView.currentUrl);
            CustomWebView.WebActionListener actionListener = webView.actionListener;
            if (actionListener != null) {
                actionListener.onSecureChanged(outer);
            }
            if (outer) {
                // reloadPending later stops shouldOverrideUrlLoading from reporting onPageError.
                webView.reloadPending = true;
            }
            if (null != webView.progressBar) {
                webView.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (!webView.destroyed && webView.webViewClient != null) {
            webView.webViewClient.onPageStarted(view, url, favicon);
        }
        if (!webView.destroyed) {
            // checkUrl is the URL the newer onReceivedError compares against to decide whether a
            // failure belongs to this page.
            webView.checkUrl = url;
            // Forget any URL stored by a previous failed load so the error state does not carry
            // over.
            webView.blankPageUrl = null;
            if (null != webView.placeholderView) {
                webView.placeholderView.setVisibility(View.GONE);
            }
            if (null != webView.progressBar) {
                webView.progressBar.setVisibility(View.VISIBLE);
            }
            // Undo the View.GONE applied by the error handlers for the previous load.
            view.setVisibility(View.VISIBLE);
            webView.pageChecked = false;
            webView.appearSuppressed = true;
            boolean outer = DomainParser.isSameDomain(url, webView.currentUrl);
            CustomWebView.WebActionListener actionListener = webView.actionListener;
            if (actionListener != null) {
                actionListener.onLoadingChanged(outer);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The SDK < M guard limits this overload to platforms older than M; from M on, the
        // request-based onReceivedError below handles errors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !webView.destroyed && webView.webViewClient != null) {
            webView.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
        }
        // A null failingUrl skips the whole error display and stat path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !webView.destroyed && null != failingUrl) {
            if (webView.actionListener != null) {
                boolean outer = DomainParser.isSameDomain(failingUrl, webView.currentUrl);
                webView.actionListener.onReceivedError(outer, errorCode, description, failingUrl);
            }
            // blankPageUrl is cleared again in the next onPageStarted.
            webView.blankPageUrl = failingUrl;
            if (null != webView.placeholderView) {
                webView.placeholderView.setVisibility(View.VISIBLE);
            }
            if (null != webView.progressBar) {
                webView.progressBar.setVisibility(View.GONE);
            }
            // Clear the page content
            view.loadUrl("javascript:document.body.innerHTML=''");
            view.setVisibility(View.GONE);
            if (webView.webLoadInfo != null) {
                webView.webLoadInfo.setUsedMs(System.currentTimeMillis() - webView.loadStartTime);
                webView.webLoadInfo.setSuccess(false);
                webView.webLoadInfo.setStatusCode(errorCode);
                StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webView.webLoadInfo)});
                // Nulling the record ensures one stat per load; onPageFinished and other error
                // callbacks then skip it.
                webView.webLoadInfo = null;
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (!webView.destroyed && webView.webViewClient != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webView.webViewClient.onReceivedHttpError(view, request, errorResponse);
            }
        }
        // Only main-frame HTTP errors end the load record; failing images or scripts leave it
        // open.
        if (webView.webLoadInfo != null && request.isForMainFrame()) {
            webView.webLoadInfo.setUsedMs(System.currentTimeMillis() - webView.loadStartTime);
            webView.webLoadInfo.setSuccess(false);
            webView.webLoadInfo.setStatusCode(errorResponse.getStatusCode());
            StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webView.webLoadInfo)});
            webView.webLoadInfo = null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        error.toString();
        if (webView.webLoadInfo != null) {
            webView.webLoadInfo.setUsedMs(System.currentTimeMillis() - webView.loadStartTime);
            webView.webLoadInfo.setSuccess(false);
            // SSL failures carry no HTTP or WebView error code, so -1 is recorded.
            webView.webLoadInfo.setStatusCode(-1);
            StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webView.webLoadInfo)});
            webView.webLoadInfo = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The inner client gets first chance to supply a response; a null answer falls through to
        // the superclass.
        if (!webView.destroyed && webView.webViewClient != null) {
            WebResourceResponse resp = webView.webViewClient.shouldInterceptRequest(view, request);
            if (resp != null) {
                return resp;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Checks run in order: inner client, listener, market links, superclass, scheme filter,
        // cross-domain rule; the first to return true stops the rest.
        if (!webView.destroyed && webView.webViewClient != null && webView.webViewClient.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (webView.actionListener != null) {
            if (webView.actionListener.shouldOverrideUrl(view, url)) {
                return true;
            }
        }
        // Open market:// links with the Play Store
        if (Pattern.compile("^market://details?\\S+$").matcher(url).find()) {
            AppUtils2.openMarketPage(webView.activityRef != null ? webView.activityRef.get() : null, "com.android.vending", url);
            if (webView.actionListener != null) {
                webView.actionListener.onPageStarted();
            }
            return true;
        }

        // The superclass result is kept and still returned at the end unless a later rule returns
        // true first.
        boolean used = super.shouldOverrideUrlLoading(view, url);
        if (used) {
            // Reporting an error is skipped once onPageFinished has set reloadPending.
            if (!webView.reloadPending) {
                if (webView.actionListener != null) {
                    webView.actionListener.onPageError();
                }
            }
        }
        //Not support other scheme
        if (!URLUtil.isNetworkUrl(url)) {
            // Any URL that is not http or https is consumed here, so the WebView never navigates
            // to it, even when the superclass returned false.
            return true;
        }
        // With openExternally set, a URL on a different domain from the current page goes to
        // AppUtils2.openUrl and is not loaded here.
        if (webView.windowPolicy.forceShowALink) {
            // Compares the page currently shown by the WebView, not currentUrl, with the requested
            // URL.
            if (!DomainParser.isSameDomain(view.getUrl(), url)) {
                AppUtils2.openUrl(null, null, url, false);
                return true;
            }
        }
        // Same-domain network URLs, or any network URL when forceShowALink is off, load or not as
        // the superclass decided.
        return used;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // String-based variant of the interception hook above, with the same inner-client-first
        // order.
        if (!webView.destroyed && webView.webViewClient != null) {
            WebResourceResponse resp = webView.webViewClient.shouldInterceptRequest(view, url);
            if (resp != null) {
                return resp;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        error.getErrorCode();
        Objects.toString(error.getDescription());
        if (!webView.destroyed && webView.webViewClient != null) {
            webView.webViewClient.onReceivedError(view, request, error);
        }
        String url = request.getUrl().toString();
        // Only failures whose URL matches checkUrl, the URL from the latest onPageStarted, show
        // the placeholder; errors from other domains' subresources leave the page as is.
        if (!webView.destroyed && DomainParser.isSameDomain(url, webView.checkUrl)) {
            boolean outer = DomainParser.isSameDomain(url, webView.currentUrl);
            if (webView.actionListener != null) {
                // getDescription() is turned into a string directly here, so a null description
                // would throw.
                webView.actionListener.onReceivedError(outer, error.getErrorCode(), error.getDescription().toString(), url);
            }
            webView.blankPageUrl = url;
            if (null != webView.placeholderView) {
                webView.placeholderView.setVisibility(View.VISIBLE);
            }
            if (null != webView.progressBar) {
                webView.progressBar.setVisibility(View.GONE);
            }
            // Clear the page content
            view.loadUrl("javascript:document.body.innerHTML=''");
            view.setVisibility(View.GONE);
            if (webView.webLoadInfo != null) {
                webView.webLoadInfo.setUsedMs(System.currentTimeMillis() - webView.loadStartTime);
                webView.webLoadInfo.setSuccess(false);
                // Unlike onReceivedHttpError, this records any matching request, not only the main
                // frame; the null check still limits it to one stat per load.
                webView.webLoadInfo.setStatusCode(error.getErrorCode());
                StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webView.webLoadInfo)});
                webView.webLoadInfo = null;
            }
        }
    }
}
