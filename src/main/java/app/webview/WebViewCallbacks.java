/*
 * Forwards web view events to the hosting activity's views. When a page finishes, view Ԯ is shown
 * only if the web view can go back, and view ؠ is hidden on finish, on error and on failure. A
 * close request goes to the activity's static handler.
 */
package app.webview;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fenreria.sdk.core.activity.WebViewActivity;

import ad.core.AdWebView;

public class WebViewCallbacks extends AdWebView.Listener {
    public final WebViewActivity activity;

    public WebViewCallbacks(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted() {
    }

    @Override
    public void onPageFinished(boolean z) {
        activity.Ԯ.setVisibility(activity.ԯ.canGoBack() ? View.VISIBLE : View.GONE);
        activity.ؠ.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(boolean z, int i, String str, String str2) {
        activity.ؠ.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedTitle(String title) {
        // A title already held in ހ takes precedence; otherwise the page title is used, or an
        // empty string when the page has none.
        if (TextUtils.isEmpty(activity.ހ)) {
            activity.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    public void onVisibilityChanged(boolean z) {
        // While ނ is set, visibility changes leave Ԯ untouched.
        if (!activity.ނ) {
            activity.Ԯ.setVisibility(activity.ԯ.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageFailed(boolean z) {
        activity.ؠ.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load every URL itself.
        return false;
    }

    @Override
    public void onCloseRequested() {
        WebViewActivity.ԩ(activity);
    }
}
