/*
 * Routes JSON requests from a web page to annotated handler methods by reflection. The constructor
 * scans the handler's class chain once, recording each annotated method and its permission level
 * under the annotation's name. dispatch then parses the request body, checks the page URL's flags
 * against that level, and invokes the matching method, which answers through the request's
 * callback. After a successful parse, each failure is reported to the page as an error response
 * instead of being thrown.
 */
package app.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xb.xb_offerwall.webview.jsbridge.JSBridgeParseException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.bridgebase.BridgeHandler;
import jsbridge.JsResponse;
import pelvotor.UrlFlagStore;

public class JsBridge {
    public BridgeHandler handler;
    /**
     * Keyed by the annotation's name, not the Java method name, and filled only by the
     * constructor.
     */
    public Map<String, Method> methodMap;
    /**
     * Holds the same keys as methodMap, each with the level its method declared.
     */
    public Map<String, Long> permissionMap;
    public JsRequestParser parser;

    public JsBridge(BridgeHandler handler, JsRequestParser parser) {
        methodMap = new HashMap<>();
        permissionMap = new HashMap<>();
        this.handler = handler;
        this.parser = parser;

        // 遍历 handler 的类及其父类，收集被注解的方法
        Class<?> targetClass = handler.getClass();
        // getMethods also returns inherited public methods, so superclass levels see many methods
        // again. The containsKey check keeps whichever method with a given name is found first.
        while (targetClass != null && targetClass != Object.class) {
            Method[] methods = targetClass.getMethods();
            for (Method method : methods) {
                JsBridgeMethod annotation = method.getAnnotation(JsBridgeMethod.class);
                if (annotation != null) {
                    String methodName = annotation.name();
                    long permission = annotation.permission();
                    if (!TextUtils.isEmpty(methodName)) {
                        if (!methodMap.containsKey(methodName)) {
                            methodMap.put(methodName, method);
                            permissionMap.put(methodName, permission);
                        }
                    }
                }
            }
            targetClass = targetClass.getSuperclass();
        }
    }

    public boolean dispatch(Activity activity, WebView webView, String webViewUrl, String requestBody) {
        JsRequestData jsRequestData;
        try {
            // A parse failure returns false with no reply, since no callback exists yet.
            jsRequestData = parser.parse(activity, webView, webViewUrl, requestBody);
        }

        catch (JSBridgeParseException e) {
            e.printStackTrace();
            return false;
        }

        jsRequestData.toString();

        String methodName = jsRequestData.methodName;
        // Methods without a registered level default to 255, as on the app's other web views
        Long permission = permissionMap.get(methodName);
        // An unregistered name still needs 255, so an unknown method called from a page lacking
        // those flags gets error 20, not "method not found".
        long required = permission != null ? permission : 255L;
        if (!UrlFlagStore.hasFlags(UrlFlagStore.getInstance().getFlags(webViewUrl), required)) {
            jsRequestData.jsCall.dispatchSafe(JsResponse.error(20, "no permission access method, need: " + required));
            return false;
        }
        Method method = methodMap.get(methodName);
        if (method != null) {
            try {
                // The handler method must take exactly one JsRequestData. Its own exceptions
                // arrive wrapped by reflection, so msg is the wrapper's message.
                method.invoke(handler, jsRequestData);
                // true means the method ran; the reply is up to the method.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                String msg = e.getMessage();
                JsResponse jsResponse = new JsResponse(11, msg, null);
                jsRequestData.jsCall.dispatchSafe(jsResponse);
                return false;
            }
        }

        // 找不到方法时，向 JS 回调错误码 10
        JsResponse jsResponse = new JsResponse(10, "method not found.", null);
        jsRequestData.jsCall.dispatchSafe(jsResponse);
        return false;
    }
}
