/*
 * A parsed js call that also keeps the method name and wraps the page's callback name in a
 * Callback tied to the same web view and url. respond passes a response on to the inherited
 * dispatch, with the callback type fixed at TYPE_1.
 */
package core.app.base.web.client.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import jsbridge.JsCallback;
import jsbridge.JsResponse;

/**
 * A parsed js call. method is the called name; callback answers the page's callback function.
 */
public class JsRequest extends jsbridge2.JsRequest {
    public String method;
    public Callback callback;

    public JsRequest(Activity activity, WebView webView, String url, String method,
                     String callback, JsonObject params) {
        super(activity, webView, url, method, callback, params);
        this.method = method;
        // A Callback is made even when the callback name is null or empty.
        this.callback = new Callback(webView, url, callback);
    }

    public static class Callback extends JsCallback {

        public Callback(WebView webView, String url, String callbackName) {
            super(webView, url, callbackName, TYPE_1);
        }

        public void respond(JsResponse response) {
            dispatch(response);
        }
    }
}
