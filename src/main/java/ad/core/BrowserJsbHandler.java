/*
 * Exposes handlers that a JavaScript bridge calls by the names in their JsMethod annotations, each
 * with permission 0. The opener handlers share one path: take the Activity from the request, read
 * the "url" parameter from requestData.params, check it, hand it to a launcher, then report
 * through requestData.jsCall with either success or an error code of -1 and a short message. When
 * the request carries no Activity, they return without dispatching any response.
 */
package ad.core;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import ad.support.AdClickHandler;
import app.jalrinia.JalriNiaSettings;
import com.google.gson.JsonObject;
import java.lang.reflect.Method;
import jsbridge.JsMethod;
import jsbridge.JsRequestData;
import jsbridge.JsResponse;

public class BrowserJsbHandler {

    /**
     * Builds the list by reflection, so every public method with a JsMethod annotation, inherited
     * public ones included, is reported without a registry. Names are joined with commas, such as
     * "getSupportJsb,openChromeTab", in the order getMethods returns them, which Java does not
     * fix.
     */
    @JsMethod(name = "getSupportJsb", permission = 0L)
    public void listSupportedJsb(JsRequestData requestData) {
        JsonObject data = new JsonObject();
        StringBuilder jsons = new StringBuilder();
        // collect the names of all annotated bridge methods
        for (Method method : getClass().getMethods()) {
            JsMethod jsMethod = method.getAnnotation(JsMethod.class);
            if (jsMethod != null) {
                String name = jsMethod.name();
                if (jsons.length() > 0) {
                    jsons.append(",");
                }
                jsons.append(name);
            }
        }
        data.addProperty("jsbList", jsons.toString());
        requestData.jsCall.dispatch(JsResponse.successWithData(data));
    }

    @JsMethod(name = "openChromeTab", permission = 0L)
    public void openChromeTab(JsRequestData requestData) {
        Activity context = requestData.activity;
        if (context == null) {
            return;
        }
        String url = JalriNiaSettings.getStringValue(requestData.params, "url", null);
        if (TextUtils.isEmpty(url)) {
            requestData.jsCall.dispatch(JsResponse.error(-1, "url is empty."));
        } else if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            requestData.jsCall.dispatch(JsResponse.error(-1, "open error."));
        } else {
            CustomTabsLauncher.getInstance(context).launchUrl(context, url);
            // Success is dispatched as soon as launchUrl returns, not once the tab is visible.
            requestData.jsCall.dispatch(JsResponse.successWithData(null));
        }
    }

    @JsMethod(name = "openDeeplink", permission = 0L)
    public void openDeeplink(JsRequestData requestData) {
        Activity context = requestData.activity;
        if (context == null) {
            return;
        }
        String url = JalriNiaSettings.getStringValue(requestData.params, "url", null);
        if (TextUtils.isEmpty(url)) {
            requestData.jsCall.dispatch(JsResponse.error(-1, "url is empty."));
            return;
        }
        // The boolean from openByAction alone decides between the success and the "open error."
        // response.
        if (AdClickHandler.openByAction(context, url, url, -1)) {
            requestData.jsCall.dispatch(JsResponse.successWithData(null));
        } else {
            requestData.jsCall.dispatch(JsResponse.error(-1, "open error."));
        }
    }

    @JsMethod(name = "openMarket", permission = 0L)
    public void openMarket(JsRequestData requestData) {
        Activity context = requestData.activity;
        if (context == null) {
            return;
        }
        String url = JalriNiaSettings.getStringValue(requestData.params, "url", null);
        if (TextUtils.isEmpty(url)) {
            requestData.jsCall.dispatch(JsResponse.error(-1, "url is empty."));
            return;
        }
        // Same pattern as openDeeplink, with the result of AdClickHandler.openMarket deciding the
        // response.
        if (AdClickHandler.openMarket(context, url, url)) {
            requestData.jsCall.dispatch(JsResponse.successWithData(null));
        } else {
            requestData.jsCall.dispatch(JsResponse.error(-1, "open error."));
        }
    }

    @JsMethod(name = "openUrlOutSide", permission = 0L)
    public void openUrlOutSide(JsRequestData requestData) {
        Activity context = requestData.activity;
        if (context == null) {
            return;
        }
        String url = JalriNiaSettings.getStringValue(requestData.params, "url", null);
        if (TextUtils.isEmpty(url)) {
            requestData.jsCall.dispatch(JsResponse.error(-1, "url is empty."));
            return;
        }
        if(AdClickHandler.openUrl(context, url, false)) {
            requestData.jsCall.dispatch(JsResponse.successWithData(null));
        } else {
            requestData.jsCall.dispatch(JsResponse.error(-1, "open error."));
        }
    }
}
