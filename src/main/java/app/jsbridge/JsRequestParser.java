/*
 * Turns a page's JSON request string into a JsRequestData. For example,
 * {"method":"toast","params":{"text":"hi"}} yields method "toast" with a null callback id.
 */
package app.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xb.xb_offerwall.webview.jsbridge.JSBridgeParseException;

public class JsRequestParser {
    public JsRequestParser() {
    }

    public JsRequestData parse(Activity activity, WebView webView, String webViewUrl, String jsonStr) throws JSBridgeParseException {
        try {
            JsonParser parser = new JsonParser();
            JsonElement root = parser.parse(jsonStr);
            // Any failure becomes JSBridgeParseException: malformed JSON, a non-object root, a
            // missing method or params (get returns null), or values of the wrong type.
            JsonObject jsonObject = root.getAsJsonObject();

            String methodName = jsonObject.get("method").getAsString();
            JsonObject params = jsonObject.get("params").getAsJsonObject();
            String callback = null;
            if (jsonObject.has("callback")) {
                callback = jsonObject.get("callback").getAsString();
            }

            return new JsRequestData(activity, webView, webViewUrl, methodName, callback, params);
        } catch (Exception e) {
            throw new JSBridgeParseException();
        }
    }
}
