/*
 * Holds the context of one JavaScript call: the activity, WebView, page URL, method name and
 * parameters.
 */
package jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

public class JsRequestData {
    public final Activity activity;
    public final WebView webView;
    public final String url;
    public final String methodName;
    public final JsonObject params;
    public final JsCallback jsCall;

    public JsRequestData(Activity activity, WebView webView, String url, String methodName, String callbackName, JsonObject params) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.methodName = methodName;
        this.params = params;
        // The reply callback is bound to the same WebView and URL as TYPE_0, so a reply is
        // delivered only while that view still shows the same host and path.
        this.jsCall = new JsCallback(webView, url, callbackName, JsCallback.TYPE_0);
    }

    @Override
    public String toString() {
        return "JSRequestData(activity=" + this.activity +
                ", webView=" + this.webView +
                ", url=" + this.url +
                ", methodName=" + this.methodName +
                ", params=" + this.params +
                ", jsCall=" + this.jsCall +
                ")";
    }
}
