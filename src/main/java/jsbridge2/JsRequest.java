/*
 * Holds one parsed JS call: the page context, the method name and its JSON params, plus a
 * JsCallback built from the web view, URL and callback name for sending a reply.
 */
package jsbridge2;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import jsbridge.JsCallback;

public class JsRequest {
    public Activity activity;
    public WebView webView;
    public String url;
    public String methodName;
    public JsonObject params;
    public JsCallback jsCall;

    public JsRequest(Activity activity, WebView webView, String url, String methodName,
                     String callback, JsonObject params) {
        this.activity = activity;
        this.webView = webView;
        this.url = url;
        this.methodName = methodName;
        this.params = params;
        // The callback name may be null when the request carried none, and it is passed on to
        // JsCallback as given.
        this.jsCall = new JsCallback(webView, url, callback, 1);
    }

    @Override
    public String toString() {
        return "RequestJSBean(" +
                "activity=" + activity +
                ", webView=" + webView +
                ", url=" + url +
                ", methodName=" + methodName +
                ", params=" + params +
                ", jsCall=" + jsCall +
                ")";
    }
}
