package core.app.base.web.client.jsbridge;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import jsbridge.JsCallback;

/**
 * The app's js methods, plus the callbacks a page has left waiting for a later answer.
 */
public class JsBridgeHandler extends jsbridge2.JsBridgeHandler {
    public CallbackRegistry callbackRegistry = new CallbackRegistry();

    public JsBridgeHandler(WebView webView) {
        super(webView);
    }

    public static class CallbackRegistry {
        public final Map<String, JsCallback> callbacks = new HashMap<>();
    }
}
