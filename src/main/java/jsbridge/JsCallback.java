/*
 * Delivers a JSON reply into a WebView page by loading a javascript: URL that calls a named
 * callback function. All three dispatch methods follow one path: skip when no callback name is
 * set, wrap the response as ret, msg and params, and escape it for a single-quoted string. They
 * then deliver only if the WebView is still alive and still on the same host and path as the page
 * that made the call. The WebView is held weakly and release clears that reference, after which
 * every dispatch returns without effect.
 */
package jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;


public class JsCallback {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public final int type;
    public String originalUrl;
    public WeakReference viewRef;
    public String callbackName;

    /**
     * Every branch of the switch stores the same webView, url and callbackName, so type only
     * matters to code that reads it.
     */
    public JsCallback(WebView webView, String url, String callbackName, int type) {
        this.type = type;
        switch (type) {
            case TYPE_1:
                this.viewRef = new WeakReference(webView);
                this.originalUrl = url;
                this.callbackName = callbackName;
                return;
            case TYPE_2:
                this.viewRef = new WeakReference(webView);
                this.originalUrl = url;
                this.callbackName = callbackName;
                return;
            default:
                this.viewRef = new WeakReference(webView);
                this.originalUrl = url;
                this.callbackName = callbackName;
                return;
        }
    }

    public void dispatch(JsResponse response) {
        // An empty or null callback name ends the call before any JSON is built.
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }

        JsonObject output = new JsonObject();
        output.addProperty("ret", response.ret);
        output.addProperty("msg", response.msg);
        output.add("params", response.params);
        // Backslashes must be doubled before quotes are escaped; in the reverse order it's would
        // become it\\'s, where the doubled backslash leaves the quote unescaped and ends the JS
        // string early.
        String params = output.toString();
        // escape for a single-quoted JS string literal
        params = params.replace("\\", "\\\\").replace("'", "\\'");

        String js = String.format(Locale.ENGLISH,
                "javascript:%s('%s')", callbackName, params);

        WebView webView = (WebView) viewRef.get();
        // The view was collected or release was called, so there is no page to deliver to.
        if (webView == null) {
            return;
        }
        String currentUrl = webView.getUrl();
        URL ou = null, cu = null;

        try {
            ou = new URL(originalUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }
        try {
            cu = new URL(currentUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }

        // Delivery is blocked when either URL fails to parse or when host or path differ; the null
        // check short-circuits first, so getHost is never called on a null URL. Query string and
        // fragment are not compared, so a page whose URL differs only in those still receives the
        // callback.
        boolean changed = !(ou != null && cu != null)
                || !TextUtils.equals(ou.getHost(), cu.getHost())
                || !TextUtils.equals(ou.getPath(), cu.getPath());

        if (changed) {
            String.format("ur changed, url: %s , current: %s",
                    originalUrl, currentUrl);
            return;
        }

        webView.loadUrl(js);
    }

    /**
     * Follows exactly the same steps as dispatch.
     */
    public void dispatchSafe(JsResponse result) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }

        JsonObject output = new JsonObject();
        output.addProperty("ret", result.ret);
        output.addProperty("msg", result.msg);
        output.add("params", result.params);
        String params = output.toString();
        // escape for a single-quoted JS string literal
        params = params.replace("\\", "\\\\").replace("'", "\\'");

        String js = String.format(Locale.ENGLISH,
                "javascript:%s('%s')", callbackName, params);

        WebView webView = (WebView) viewRef.get();
        if (webView == null) {
            return;
        }

        String currentUrl = webView.getUrl();
        URL ou = null, cu = null;

        try {
            ou = new URL(originalUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }
        try {
            cu = new URL(currentUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }

        boolean changed = !(ou != null && cu != null)
                || !TextUtils.equals(ou.getHost(), cu.getHost())
                || !TextUtils.equals(ou.getPath(), cu.getPath());

        if (changed) {
            String.format("ur changed, url: %s , current: %s",
                    originalUrl, currentUrl);
            return;
        }

        webView.loadUrl(js);
    }

    /**
     * Same delivery path for the jsbridge2 response type, mapping its code, message and data to
     * the ret, msg and params keys.
     */
    public void dispatchResult(jsbridge2.JsResponse result) {
        if (TextUtils.isEmpty(callbackName)) {
            return;
        }

        JsonObject output = new JsonObject();
        output.addProperty("ret", result.code);
        output.addProperty("msg", result.message);
        output.add("params", result.data);
        String params = output.toString();
        // escape for a single-quoted JS string literal
        params = params.replace("\\", "\\\\").replace("'", "\\'");

        String js = String.format(Locale.ENGLISH,
                "javascript:%s('%s')", callbackName, params);

        WebView webView = (WebView) viewRef.get();
        if (webView == null) {
            return;
        }

        String currentUrl = webView.getUrl();
        URL ou = null, cu = null;

        try {
            ou = new URL(originalUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }
        try {
            cu = new URL(currentUrl);
        } catch (MalformedURLException ex) {
            // ignore
        }

        boolean changed = !(ou != null && cu != null)
                || !TextUtils.equals(ou.getHost(), cu.getHost())
                || !TextUtils.equals(ou.getPath(), cu.getPath());

        if (changed) {
            String.format("ur changed, url: %s , current: %s",
                    originalUrl, currentUrl);
            return;
        }
        webView.loadUrl(js);
    }

    /**
     * Clears the weak WebView reference in every branch; afterwards each dispatch method returns
     * at the null view check.
     */
    public void release() {
        switch (this.type) {
            case TYPE_1:
                viewRef.clear();
                return;
            default:
                viewRef.clear();
                return;
        }
    }
}
