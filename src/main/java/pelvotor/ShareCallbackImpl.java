/*
 * Reports share dialog outcomes back to a web page. When a share URL string was given, each
 * callback passes it to CustomWebView.evaluateJs with a status code: 0 for channel chosen, 1 for
 * success, 2 for error and 3 for cancel. Only success has a fallback, used when no share URL was
 * given.
 */
package pelvotor;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.ui.webview.CustomWebView;

import app.share.ShareCallback;
import app.util.AppUtils2;

public class ShareCallbackImpl implements ShareCallback {
    public final CustomWebView webView;
    public final String shareUrl;
    public final String fallbackUrl;
    public final Activity activity;

    public ShareCallbackImpl(CustomWebView webView, String shareUrl, String fallbackUrl, Activity activity) {
        this.webView = webView;
        this.shareUrl = shareUrl;
        this.fallbackUrl = fallbackUrl;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (!TextUtils.isEmpty(shareUrl)) {
            webView.evaluateJs(shareUrl, 3);
        }
    }

    @Override
    public void onSuccess() {
        if (!TextUtils.isEmpty(shareUrl)) {
            webView.evaluateJs(shareUrl, 1);
        } else if (!TextUtils.isEmpty(fallbackUrl)) {
            // A network URL is loaded into the same web view. Anything else, such as a custom
            // scheme, goes through AppUtils2.openUrl with the activity.
            if (URLUtil.isNetworkUrl(fallbackUrl)) {
                webView.loadUrl(fallbackUrl);
            } else {
                AppUtils2.openUrl(activity, "", fallbackUrl, true);
            }
        }
    }

    @Override
    public void onError(int step, ServerConfig.ShareMethods channel, ShareContentBean shareBean) {
        if (!TextUtils.isEmpty(shareUrl)) {
            webView.evaluateJs(shareUrl, 2);
        }
    }

    @Override
    public void onChannelSelected(ServerConfig.ShareMethods channel, ShareContentBean shareBean) {
        if (!TextUtils.isEmpty(shareUrl)) {
            webView.evaluateJs(shareUrl, 0);
        }
    }
}
