/*
 * Parses the page's json with the inherited parseRequest, then copies the result field by field
 * into the app's JsRequest, keeping the callback name and params.
 */
package core.app.base.web.client.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.talriria.app.ui.webview.js.ParseDataException;

import jsbridge2.RequestParser;

public class JsRequestParser extends RequestParser {

    /**
     * A parse failure surfaces as ParseDataException from parseRequest, and no request is built.
     */
    public JsRequest parse(Activity activity, WebView webView, String url, String json) throws ParseDataException {
        jsbridge2.JsRequest request = parseRequest(activity, webView, url, json);
        return new JsRequest(request.activity, request.webView, request.url, request.methodName,
                request.jsCall.callbackName, request.params);
    }
}
