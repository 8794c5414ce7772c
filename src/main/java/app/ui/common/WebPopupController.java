/*
 * Popup controller for a web-based popup. It owns the CustomWebView that PopupWebViewClient places
 * in the dialog and later tears down.
 */
package app.ui.common;

import com.talriria.app.net.bean.FirstPopupBean;
import com.talriria.app.ui.webview.CustomWebView;

public class WebPopupController extends PopupController{

    public static final int logTag = 0;

    public CustomWebView webView;

    public WebPopupController(FirstPopupBean bean) {
        super(bean);
    }

    /**
     * Removes the script interface, stops loading, turns JavaScript off and destroys the view. It
     * then clears the field, so later calls do nothing.
     */
    public final void releaseWebView() {
        if(webView != null) {
            webView.removeJavascriptInterface("vntopnews");
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
