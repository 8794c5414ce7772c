/*
 * Provides the page-callable actions: returning the manager's config, acknowledging a toast,
 * showing a native alert dialog, preloading a link, launching another app by deep link or package,
 * and checking which packages are installed. Each method reads its inputs from the request's
 * params and answers through jsCall with a success response. Uncaught errors, such as missing
 * params, propagate to JsBridge, which replies with error 11. No annotation sets a permission, so
 * every method needs the default level.
 */
package app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.safedk.android.utils.Logger;

import app.bridgebase.BridgeHandler;
import app.offerwall2.OfferwallManager;
import app.offerwall.WebPreloader;
import app.util.NetworkStateHelper;
import jsbridge.JsCallback;
import jsbridge.JsResponse;

public class OfferwallBridge extends BridgeHandler {
    /**
     * Set at construction and used by openOfferwallApp; alert uses the request's own activity
     * instead.
     */
    public Activity activity;

    public OfferwallBridge(Activity activity) {
        super(3);
        this.activity = activity;
    }

    @JsBridgeMethod(name = "reportConfig")
    public void reportConfig(final JsRequestData data) {
        OfferwallManager instance = OfferwallManager.getInstance();
        // The manager's initResponse is sent unchanged as the success payload.
        JsResponse jsResponse = JsResponse.success(instance.initResponse);
        data.jsCall.dispatchSafe(jsResponse);
    }

    @JsBridgeMethod(name = "toast")
    public void toast(final JsRequestData data) {
        JsonObject params = data.params;
        // A missing text key throws here, before the reply, so JsBridge reports the failure
        // instead.
        String text = params.get("text").getAsString();

        JsResponse jsResponse = JsResponse.success(new JsonObject());
        data.jsCall.dispatchSafe(jsResponse);
    }

    @JsBridgeMethod(name = "alert")
    public void alert(final JsRequestData data) {
        final JsCallback callback = data.jsCall;
        final Activity activity = data.activity;
        // With no activity, the page gets no reply at all.
        if (activity == null) {
            return;
        }

        JsonObject params = data.params;

        String title = null;
        if (params.has("title")) {
            title = params.get("title").getAsString();
        }
        String message = null;
        if (params.has("message")) {
            message = params.get("message").getAsString();
        }
        String button1 = null;
        if (params.has("button1")) {
            button1 = params.get("button1").getAsString();
        }
        String button2 = null;
        if (params.has("button2")) {
            button2 = params.get("button2").getAsString();
        }
        String button3 = null;
        if (params.has("button3")) {
            button3 = params.get("button3").getAsString();
        }

        // When the page omits cancelable, back-press and outside touches can close the dialog.
        boolean cancelable = true;
        if (params.has("cancelable")) {
            cancelable = params.get("cancelable").getAsBoolean();
        }

        // which holds the platform button constant: positive -1, negative -2, neutral -3. After a
        // click the callback is released.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JsonObject result = new JsonObject();
                result.addProperty("clicked", which);

                JsResponse jsResponse = JsResponse.success(result);
                callback.dispatchSafe(jsResponse);
                callback.release();
            }
        };

        // Any title, message or button whose text is missing or empty is left off the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }

        if (!TextUtils.isEmpty(button1)) {
            builder.setPositiveButton(button1, listener);
        }
        if (!TextUtils.isEmpty(button2)) {
            builder.setNegativeButton(button2, listener);
        }
        if (!TextUtils.isEmpty(button3)) {
            builder.setNeutralButton(button3, listener);
        }

        builder.setCancelable(cancelable);

        // 把关闭对话框的一瞬作为点击了取消按钮，返回 0
        // 也可以限制 cancelable 为 false，就不会被用户取消了。
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 0 matches none of the button constants, so the page can tell a dismissal from a
                // click.
                JsonObject retval = new JsonObject();
                retval.addProperty("clicked", 0);

                JsResponse jsResponse = JsResponse.success(retval);
                callback.dispatchSafe(jsResponse);
            }
        });
        builder.show();
    }

    @JsBridgeMethod(name = "requestLink")
    public void requestLink(final JsRequestData data) {
        try {
            // A missing link is caught and logged; this method never replies either way.
            String url = data.params.get("link").getAsString();
            WebPreloader.INSTANCE.preLoadWeb(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsBridgeMethod(name = "openOfferwallApp")
    public void openOfferwallApp(final JsRequestData data) {
        if (activity == null) {
            return;
        }

        JsonObject params = data.params;

        // Required: a missing or non-numeric value throws before any launch is attempted.
        int xb_offer_id = params.get("xb_offer_id").getAsInt();
        String pkg_name = "";
        if (params.has("pkg_name")) {
            pkg_name = params.get("pkg_name").getAsString();
        }
        String dplink = "";
        if (params.has("dplink")) {
            dplink = params.get("dplink").getAsString();
        }

        final Context ctx = activity;

        boolean success = true;
        // dplink takes precedence. With both given, only the deep link is tried, and if it throws,
        // result is false with no fallback to the package.
        if (!TextUtils.isEmpty(dplink)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dplink));
                // Needed because ctx is only typed as a Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                OfferwallBridge.startActivitySafe(ctx, intent);
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        } else if (!TextUtils.isEmpty(pkg_name)) {
            PackageManager packageManager = ctx.getPackageManager();
            // Returns null when the package is missing or has no launcher entry, and that yields
            // result false.
            Intent intent = packageManager.getLaunchIntentForPackage(pkg_name);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    OfferwallBridge.startActivitySafe(ctx, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        JsonObject result = new JsonObject();
        // true only means an activity start was issued without an exception, not that the target
        // app opened.
        result.addProperty("result", success);
        JsResponse jsResponse = JsResponse.success(result);
        data.jsCall.dispatchSafe(jsResponse);
    }

    @JsBridgeMethod(name = "getAppsInstalled")
    public void getAppsInstalled(final JsRequestData data) {
        // Every entry needs string pkg_name and dplink keys; one bad entry fails the whole
        // request.
        JsonArray apps = data.params.get("apps").getAsJsonArray();
        Context ctx = data.webView.getContext();

        JsonArray array = new JsonArray();
        // Output keeps the input order, echoing both fields with an installed flag for each.
        for (int i = 0; i < apps.size(); ++i) {
            JsonObject appItem = apps.get(i).getAsJsonObject();
            String pkg_name = appItem.get("pkg_name").getAsString();
            String dplink = appItem.get("dplink").getAsString();

            boolean isInstalled = NetworkStateHelper.isPackageInstalled(ctx, pkg_name);
            JsonObject retItem = new JsonObject();
            retItem.addProperty("pkg_name", pkg_name);
            retItem.addProperty("dplink", dplink);
            retItem.addProperty("installed", isInstalled);
            array.add(retItem);
        }

        JsonObject result = new JsonObject();
        result.add("apps", array);
        JsResponse jsResponse = JsResponse.success(result);
        data.jsCall.dispatchSafe(jsResponse);
    }

    // 记录调用日志后再启动 Activity，intent 为空时直接返回
    public static void startActivitySafe(Context context, Intent intent) {
        // Logging happens before the null check, so calls with a null intent are logged too.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
