/*
 * Turns the JSON text sent by a page into a JsRequest, requiring a string "method" and an object
 * "params", with "callback" optional.
 */
package jsbridge2;

import android.app.Activity;
import android.webkit.WebView;

import com.talriria.app.ui.webview.js.ParseDataException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class RequestParser {
    /**
     * 解析JS传递过来的Json数据
     */
    public JsRequest parseRequest(Activity activity,
                                  WebView webView, String url, String json) throws ParseDataException {
        try {
            JsonObject rootObject = new JsonParser().parse(json).getAsJsonObject();
            String methodName = rootObject.get("method").getAsString();
            JsonObject params = rootObject.get("params").getAsJsonObject();

            // Without a callback key the request gets a null callback, as with
            // {"method":"a","params":{}}.
            String callback = null;
            if (rootObject.has("callback")) {
                callback = rootObject.get("callback").getAsString();
            }
            return new JsRequest(activity, webView, url, methodName,
                    callback, params);
        } catch (Exception e) {
            // Any failure, such as bad JSON, a missing key or a wrong type, ends here with the
            // cause dropped.
            throw new ParseDataException();
        }
    }
}
