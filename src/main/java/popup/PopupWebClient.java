/*
 * Web page listener for a popup banner activity: page failure, page finish and received errors all
 * hide the activity's loading view, and a close request closes the popup through
 * PopupBannerActivity.closePopup.
 */
package popup;

import android.view.View;
import android.webkit.WebView;

import com.fenreria.sdk.interactive.PopupBannerActivity;

import ad.core.AdWebView;

public class PopupWebClient extends AdWebView.Listener {
    public final PopupBannerActivity activity;

    public PopupWebClient(PopupBannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFailed(boolean isDarkTheme) {
        this.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(boolean isDarkTheme) {
        this.activity.webView.canGoBack();
        this.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(boolean isDarkTheme, int i, String s, String s1) {
        this.activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCloseRequested() {
        PopupBannerActivity.closePopup(this.activity);
    }

    /**
     * Returning false lets the WebView load every URL itself rather than handing it off.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /**
     * Title, visibility and page start events are accepted and ignored.
     */
    @Override
    public void onReceivedTitle(String title) {
    }

    @Override
    public void onVisibilityChanged(boolean isDarkTheme) {
    }

    @Override
    public void onPageStarted() {
    }
}
