/*
 * Web view client for a web popup. It shows the controller's dialog only after the task page
 * itself finishes loading, closes the dialog when that page fails, and routes links out of the web
 * view. URLs are compared after decoding both sides, keeping the raw text when decoding throws.
 * Showing also needs FirstPopupManager's location check, and a shown popup records its task name
 * and a show statistic. A finished page with any other URL calls clearPopup().
 */
package app.ui.common;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.fenreria.ui.FirstPopupManager;
import com.talriria.app.net.bean.FirstPopupBean;
import com.talriria.app.statsevent.firstpop.FirstPopShowStat;
import app.util.AppUtils2;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

import java.net.URLDecoder;

public class PopupWebViewClient extends WebViewClient {

    public final WebPopupController controller;
    public final Activity activity;

    public PopupWebViewClient(WebPopupController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);

        int logTag = WebPopupController.logTag;

        // Decoding both URLs lets an encoded and a plain form of the same address compare equal.
        String taskUrl = controller.bean.getTaskParam().getUrl();
        try {
            taskUrl = URLDecoder.decode(taskUrl);
        } catch (Exception ex) {
            // ignore
        }
        String decoded = url;
        try {
            decoded = URLDecoder.decode(url);
        } catch (Exception ex) {
            //ignore
        }

        if (TextUtils.equals(taskUrl, decoded)) {
            if (activity != null) {
                // Runs through runOnUiThread. With no activity, a matching page never shows the
                // dialog.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int logTag = WebPopupController.logTag;
                        if (FirstPopupManager.getInstance().isLocationAllowed(null)) {
                            // The web view becomes the whole dialog content with no spacing, and
                            // it is set before show().
                            controller.dialog.setView(controller.webView, 0, 0, 0, 0);
                            controller.dialog.setCanceledOnTouchOutside(false);
                            Window window = controller.dialog.getWindow();
                            if (window != null) {
                                // A ColorDrawable of 0 makes the window background transparent.
                                window.setBackgroundDrawable(new ColorDrawable(0));
                                window.setWindowAnimations(2131952469);
                            }
                            controller.dialog.show();
                            // After show(), the decor padding is removed and the window is made
                            // match-parent wide (-1) and wrap-content high (-2).
                            if (window != null) {
                                window.getDecorView().setPadding(0, 0, 0, 0);
                                WindowManager.LayoutParams attributes = window.getAttributes();
                                attributes.width = -1;
                                attributes.height = -2;
                                window.setAttributes(attributes);
                            }
                            FirstPopupBean bean = controller.bean;
                            String taskName;
                            // A null bean is recorded as an empty task name.
                            if (bean == null) {
                                taskName = "";
                            } else {
                                taskName = bean.getTaskName();
                            }
                            // The task name is stored on the manager before the show statistic is
                            // queued with the current tab id.
                            FirstPopupManager.getInstance().lastTaskName = taskName;
                            StatsHelper.asyncInsertStat(new StatsEvent[]{new FirstPopShowStat(taskName, FirstPopupManager.getInstance().getCurrentTabId())});
                        } else {
                            // When the location check fails, the popup is cleared instead of
                            // shown.
                            FirstPopupManager.getInstance().clearPopup();
                        }
                    }
                });
            }
        } else {
            //不相等直接清除
            FirstPopupManager.getInstance().clearPopup();
            int logTag1 = WebPopupController.logTag;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        int logTag = WebPopupController.logTag;

        String taskUrl = controller.bean.getTaskParam().getUrl();
        try {
            taskUrl = URLDecoder.decode(taskUrl);
        } catch (Exception ex) {
            // ignore
        }
        String decoded = failingUrl;
        try {
            decoded = URLDecoder.decode(failingUrl);
        } catch (Exception ex) {
            //ignore
        }

        // Only a failure of the task page itself closes the popup. Errors for any other URL are
        // ignored.
        if (TextUtils.equals(taskUrl, decoded)) {
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The web view is released before the dialog is dismissed.
                        controller.releaseWebView();
                        controller.dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        int logTag = WebPopupController.logTag;
        if(url.startsWith("xblocal://popup_webview/close")) {
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        controller.releaseWebView();
                        controller.dialog.dismiss();
                    }
                });
            }
            return true;
        } else if(URLUtil.isNetworkUrl(url) || url.startsWith("xblocal://")) {
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils2.openUrl(activity, null, url, true);
                    }
                });
            }
            return true;
        }
        // Any other URL falls back to the default handling.
        return super.shouldOverrideUrlLoading(view, url);
    }

}
