/*
 * Holds one parsed page request: its origin activity, WebView and URL, the bridge method and
 * params it names, and the callback that carries the answer back.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import jsbridge.JsCallback;

public class JsRequestData {
    public String url;
    public WebView webView;
    public Activity activity;
    public JsCallback jsCall;
    public String methodName;
    public JsonObject params;

    public JsRequestData(Activity activity, WebView webView, String webViewUrl, String methodName, String reqId, JsonObject params) {
        this.activity = activity;
        this.webView = webView;
        this.url = webViewUrl;
        this.methodName = methodName;
        this.params = params;
        // Built from the same WebView, URL and request id, so every response for this request goes
        // through jsCall; reqId is null when the page sent no callback.
        this.jsCall = new JsCallback(webView, webViewUrl, reqId, 2);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("JSRequestData{");
        sb.append("activity=").append(activity);
        sb.append(", webView=").append(webView);
        sb.append(", url='").append(url).append('\'');
        sb.append(", methodName='").append(methodName).append('\'');
        sb.append(", params=").append(params);
        sb.append(", jsCall=").append(jsCall);
        sb.append('}');
        return sb.toString();
    }
}
