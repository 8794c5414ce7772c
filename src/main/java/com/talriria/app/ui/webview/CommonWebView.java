/*
 * Wraps an Android WebView for in-app pages and limits what page scripts may do by the flags
 * UrlFlagStore returns for the current URL. attach must run before any load: it holds the host
 * activity weakly, installs the chrome, download and level-tracking clients, enables JavaScript
 * and exposes one bridge object under two script names. Script calls to jsbridge are parsed,
 * checked against permissions and dispatched on the UI thread to annotated handler methods, which
 * answer through request callbacks. Login, file-picking and other started activities report back
 * through onResult, which answers the page via callJs or the stored file callback. destroy sets a
 * flag that the queued bridge runnables check before they touch the view.
 */
package com.talriria.app.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talriria.app.MyApplication;
import com.talriria.app.net.bean.User;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.webview.js.ParseDataException;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import core.app.base.config.AppConfig;
import app.share.ShareDialog;
import app.share.ShareHandler;
import core.app.base.web.client.BaseWebViewClient;
import core.app.base.web.client.CommonWebViewClient;
import pelvotor.CookieFlusher;
import pelvotor.UrlFlagStore;
import pelvotor.WebViewExtraConfig;
import core.app.base.web.client.jsbridge.JsBridge;
import core.app.base.web.client.jsbridge.JsBridgeHandler;
import jsbridge2.JsMethod;
import core.app.base.web.client.jsbridge.JsRequest;
import core.app.base.web.client.jsbridge.JsRequestParser;
import jsbridge.JsResponse;
import ad.support.NetworkUtils;
import app.user.AccountHelper;
import app.util.AppUtils2;
import core.data.json.gson.util.GsonUtils;
import core.web.url.util.UrlUtils;

/**
 * Serves both as the listener for BaseWebViewClient and as the result callback passed to
 * BaseActivity.startActivityForResult, so results for request codes 100, 101 and 102 arrive in
 * onResult.
 */
public class CommonWebView extends WebView implements BaseWebViewClient.Listener, BaseActivity.StartActivityCallback {
    public static final String TAG = CommonWebView.class.getSimpleName();

    public CommonWebView(Context context) {
        // Below API 23 (M) the view is built on a configuration context made from a fresh
        // Configuration; from M on the given context is used as it is.
        super(Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? context.createConfigurationContext(new Configuration()) : context);
    }

    /**
     * Held weakly so the view does not keep the activity alive; attach creates it and shares the
     * same reference with jsBridgeHost, and destroy clears it, after which bridge calls, downloads
     * and pickers return early.
     */
    public WeakReference<Activity> activityRef;
    public OnActionListener actionListener;
    public View contentView;
    public ProgressBar progressBar;
    public BaseWebViewClient webLevelClient;

    /**
     * Set on the first qualifying invalidate, so onNeedLogin is reported once; nothing in this
     * class resets it.
     */
    public boolean firstLoadDone = false;
    public boolean destroyed = false;

    /**
     * Page whose content is blanked and hidden once its title arrives; matched with
     * UrlUtils.isSameUrl.
     */
    public String blockedUrl;
    /**
     * invalidate acts only while the current URL matches this value.
     */
    public String pageUrlRule;
    public boolean loginNeeded = false;
    /**
     * Final URL that loadWithParams passes to loadUrl, including any appended query; invalidate
     * compares the current URL with it to decide needLogin.
     */
    public String loadedUrl;
    public boolean pendingReload = false;
    /**
     * Only stored by the overridden setWebViewClient; the client actually installed on the view is
     * webLevelClient.
     */
    public WebViewClient webViewClient;

    public WebViewExtraConfig webSettings = new WebViewExtraConfig();
    public JsBridgeHandler jsBridgeHost = new JsBridgeHandler(this) {

        // Copies the boolean link_new_window from the request params, false when absent, into
        // webSettings.forceShowALink and always answers with success.
        @JsMethod(name = "pageConfig")
        public void pageConfig(JsRequest request) {
            JsonObject body = request.params;
            webSettings.forceShowALink = GsonUtils.getBoolean(body, "link_new_window", false);

            // 成功
            request.callback.respond(JsResponse.success(null));
        }

    };
    public JsRequestParser jsMethodRegistry = new JsRequestParser();
    /**
     * Pairs the handler with the parser; jsbridge reads its parser and its permissions and methods
     * maps.
     */
    public JsBridge jsBridgeDispatcher = new JsBridge(jsBridgeHost, jsMethodRegistry);
    /**
     * The unmodified URL and its UrlFlagStore flags, recorded by loadWithParams before any
     * parameters are appended.
     */
    public String startOriginUrl;
    public long startWebLevel;

    /**
     * 可调用的webview方法的接口
     */
    public Object jsInterface = new Object() {
        @JavascriptInterface
        public void jsbridge(String data) {
            // WebView calls JavaScript interface methods off the UI thread, so the work is posted
            // to the activity's UI thread; with no activity the call is dropped and the page gets
            // no response.
            final Activity activity = CommonWebView.this.activityRef != null ? CommonWebView.this.activityRef.get() : null;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the runnable because destroy may run between posting and
                    // execution.
                    if (!destroyed) {
                        String url = getUrl();
                        JsBridge bridge = jsBridgeDispatcher;
                        JsRequest request;
                        try {
                            // A payload that fails to parse is only logged; the page gets no
                            // response, since there is no request callback to use.
                            request = bridge.parser.parse(activity, CommonWebView.this, url, data);
                        } catch (ParseDataException e) {
                            e.printStackTrace();
                            return;
                        }
                        String methodName = request.method;
                        Long permission = bridge.permissions.get(methodName);
                        // Methods absent from the permissions map require 255, and the call goes
                        // ahead only when UrlFlagStore.hasFlags accepts the current page's flags
                        // for that requirement.
                        long required = permission != null ? permission : 255L;
                        long webLevel = UrlFlagStore.getInstance().getFlags(url);
                        boolean allowed = UrlFlagStore.hasFlags(webLevel, required);
                        if (!allowed) {
                            // Error codes the page sees: 20 for denied permission, 10 for an
                            // unknown method, and 11 when the handler method throws, carrying the
                            // exception message.
                            request.callback.respond(JsResponse.error(20, "no permission access method, need: " + required));
                        } else {
                            Method method = bridge.methods.get(methodName);
                            if (method != null) {
                                try {
                                    // A successful invoke sends nothing here, so the handler
                                    // method must answer through request.callback itself, as
                                    // pageConfig does.
                                    method.invoke(bridge.handler, request);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    request.callback.respond(JsResponse.error(11, e.getMessage()));
                                }
                            } else {
                                request.callback.respond(JsResponse.error(10, "method not found."));
                            }
                        }
                    }
                }
            });
        }

        // Opens a link through AppUtils2.openAdLink with the requested mode masked by the calling
        // page's flags; for example, openMode 3 on a page with flags 1 passes 1.
        @JavascriptInterface
        public void openUrlOutSide(final String url, final int openMode) {
            final Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // The granted level never exceeds the level of the calling page
                        long webLevel = UrlFlagStore.getInstance().getFlags(getUrl());
                        AppUtils2.openAdLink(activity, url, url, (int) (openMode & webLevel));
                    }
                });
            }
        }
    };
    /**
     * Drives the progress bar, title forwarding, hiding of the blocked page and the file chooser.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (null != progressBar) {
                progressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown for any lower value, so it reappears when a
                // new load reports progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            String url = view.getUrl();
            // Null values, titles that contain the URL and callbacks after destroy are ignored, so
            // the listener receives only the other titles.
            if (url == null || title == null || title.contains(url) || destroyed) {
                return;
            }
            // Blanks the body by running script and hides the view; the title is still forwarded
            // afterwards.
            if (UrlUtils.isSameUrl(url, blockedUrl)) {
                view.loadUrl("javascript:document.body.innerHTML=''");
                view.setVisibility(View.GONE);
            }
            if (actionListener != null) {
                actionListener.onTitleReceived(title);
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Kept until onResult (code 101) or a failed picker launch delivers a value; returning
            // true tells WebView that the chooser is handled here.
            CommonWebView.this.filePathCallback = filePathCallback;
            String acceptType = "*/*";
            // Only the first accept type is used; with none, the picker asks for any type.
            if (fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            boolean capture = fileChooserParams.isCaptureEnabled();
            openFilePicker(acceptType);
            return true;
        }
    };
    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; the MIME type and the
     * other arguments are ignored, and if no app can handle it nothing happens.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            final Activity activity = CommonWebView.this.activityRef != null ? CommonWebView.this.activityRef.get() : null;
            if (activity == null) {
                return;
            }
            if (!destroyed) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        }
    };
    /**
     * When set, its sharer also receives every activity result from onResult.
     */
    public ShareDialog pluginHost;

    /**
     * Callbacks to the hosting screen; within this class only onTitleReceived and onNeedLogin are
     * called.
     */
    public interface OnActionListener {

        boolean shouldOverrideUrl(WebView webView, String url);

        void onPageStart();

        void onTitleReceived(String title);

        void onLoadError();

        void onPageLoaded(boolean hasError);

        void onLoadingChanged(boolean isLoading);

        void onReceivedError(boolean isWebError, int errCode, String description, String failedUrl);

        void onNeedLogin(boolean needLogin);
    }

    /**
     * Turns a Java value into JavaScript source text: strings are wrapped in single quotes as they
     * are, primitive and object arrays become bracketed lists built recursively, and anything else
     * goes through String.valueOf, so null becomes null. For example, new Object[]{"a", 2, true}
     * yields ['a',2,true].
     */
    public static String toJsLiteral(Object arg) {
        if (arg instanceof String) {
            return "'" + arg + "'";
        } else if (arg instanceof Object[] || arg instanceof boolean[] || arg instanceof byte[] || arg instanceof char[] || arg instanceof short[] || arg instanceof int[] || arg instanceof long[] || arg instanceof float[] || arg instanceof double[]) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(arg); i++) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(toJsLiteral(Array.get(arg, i)));
            }
            sb.append("]");
            return sb.toString();
        } else {
            return String.valueOf(arg);
        }
    }

    @Override
    public void destroy() {
        // Set first so that runnables the bridge has already posted see it and return instead of
        // touching a destroyed view.
        destroyed = true;
        if (activityRef != null) {
            activityRef.clear();
        }
        if (webLevelClient != null) {
            // Clears the level client's callbacks and drops its back-reference to this view.
            webLevelClient.callbacks.clear();
            webLevelClient.host = null;
        }
        progressBar = null;
        contentView = null;
        actionListener = null;
        // Both names match those registered in attach.
        removeJavascriptInterface("vntopnews");
        removeJavascriptInterface("xblocal");
        if (jsBridgeHost != null) {
            // Pending bridge callbacks are dropped so that none can fire after destroy.
            if (jsBridgeHost.callbackRegistry != null) {
                jsBridgeHost.callbackRegistry.callbacks.clear();
                jsBridgeHost.callbackRegistry = null;
            }
        }
        webViewClient = null;
        super.destroy();
    }

    public String getStartOriginUrl() {
        return startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    /**
     * Runs on every redraw; it acts only once the page's content height exceeds 20, its URL
     * matches pageUrlRule and no blocked URL is set.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        if (destroyed) {
            return;
        }
        String url = getUrl();
        if (url != null && getContentHeight() > 20 && UrlUtils.isSameUrl(url, pageUrlRule) && blockedUrl == null) {
            // On the first such redraw, reports needLogin as whether the page shown is still the
            // URL that loadWithParams loaded.
            if (!firstLoadDone) {
                loginNeeded = false;
                boolean needLogin = UrlUtils.isSameUrl(url, loadedUrl);
                if (actionListener != null) {
                    actionListener.onNeedLogin(needLogin);
                }
            }
            // if blocked, inject empty content
            if (UrlUtils.isSameUrl(url, blockedUrl)
                    && getVisibility() == View.VISIBLE) {
                loadUrl("javascript:document.body.innerHTML=''");
                setVisibility(GONE);
            }
            // Marks the first qualifying redraw as handled, so the needLogin report above is not
            // repeated.
            firstLoadDone = true;
        }
    }

    @Override
    public void loadUrl(String url) {
        // The first load after attach fixes the origin host, its flags and the origin URL on
        // webLevelClient; later loads leave them unchanged. attach must run first, since
        // webLevelClient is dereferenced here.
        if (webLevelClient.originHost == null) {
            webLevelClient.originHost = UrlUtils.getBaseUrl(url);
            webLevelClient.originWebLevel = UrlFlagStore.getInstance().getFlags(webLevelClient.originHost);
            webLevelClient.originUrl = url;
        }
        super.loadUrl(url);
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public void attach(Activity activity, View webErrorView, ProgressBar progressBar) {
        this.activityRef = new WeakReference<>(activity);
        this.contentView = webErrorView;
        this.progressBar = progressBar;
        if (jsBridgeHost != null) {
            jsBridgeHost.activityRef = activityRef;
        }

        if (webErrorView != null) {
            webErrorView.setVisibility(View.GONE);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
        // Read back from the weak reference just created, which still holds the argument at this
        // point.
        Activity actualActivity = activityRef.get();
        webLevelClient = new CommonWebViewClient(CommonWebView.this, actualActivity, this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(10);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets page media start playing without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Goes through super because this class's setWebViewClient only stores the client.
        super.setWebViewClient(webLevelClient);
        setWebChromeClient(chromeClient);
        setDownloadListener(downloadListener);
        setBackgroundColor(Color.TRANSPARENT);

        // The same object is exposed under two script names, so pages may call jsbridge or
        // openUrlOutSide through either one.
        addJavascriptInterface(jsInterface, "vntopnews");
        addJavascriptInterface(jsInterface, "xblocal");
    }

    public ValueCallback<Uri[]> filePathCallback;
    public ShareHandler activityResultListener;

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Code 100 is the login started by startLoginForResult. With a page callback waiting,
        // cookies are flushed on success and the callback receives 1 for success or 2 otherwise;
        // with none waiting, a successful login reloads the page.
        if (requestCode == 100) {
            if (pendingLoginCallback != null) {
                boolean success = resultCode == Activity.RESULT_OK;
                if (success) {
                    CookieFlusher.getInstance().flush2();
                }
                callJs(pendingLoginCallback, success ? 1 : 2);
                pendingLoginCallback = null;
            } else {
                if (resultCode == Activity.RESULT_OK) {
                    reload();
                }
            }
        } else if (requestCode == 102) {
            // Code 102 answers pendingCallback with the same 1 or 2 convention and then clears it.
            boolean success = resultCode == Activity.RESULT_OK;
            if (pendingCallback != null) {
                callJs(pendingCallback, success ? 1 : 2);
                pendingCallback = null;
            }
        } else if (requestCode == 101) {  // PICK_FROM_FILE_REQ_CODE
            // A cancelled pick or missing data yields null, which tells WebView no file was
            // chosen; a picked file is passed as a one-element array.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result != null ? new Uri[]{result} : null);
                // Cleared after use because each chooser callback may be answered only once.
                filePathCallback = null;
            }
        }
        // Every result, whatever its code, is also passed to the share handlers.
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        if (pluginHost != null && pluginHost.sharer != null) {
            pluginHost.sharer.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a call such as callJs("done", 1, "ok") into done(1,'ok') and runs it in the page,
     * ignoring its return value.
     */
    public void callJs(String funcName, Object... args) {
        StringBuilder sb = new StringBuilder(funcName + "(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(toJsLiteral(args[i]));
        }
        sb.append(")");
        evaluateJavascript(sb.toString(), null);
    }

    public String pendingCallback;

    public String pendingLoginCallback;

    public void startLoginForResult(String loginType, String regCode, String bindLevel, String token, String callback) {
        // Stores the page's callback name, then starts the login screen with code 100 so that
        // onResult can answer it; nothing starts unless the activity is a BaseActivity.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent = GroupLoginActivity.launchIntent(getContext(), regCode, bindLevel);
        pendingLoginCallback = callback;
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityForResult(intent, 100, CommonWebView.this);
        }
    }

    /**
     * Starts an image-store pick for the requested MIME type under code 101; if no app can handle
     * it, the pending chooser callback gets null at once so the page is not left waiting.
     */
    public final void openFilePicker(String type) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        Intent intent;
        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType(type);

        if (activity instanceof BaseActivity) {
            try {
                ((BaseActivity) activity).startActivityForResult(intent, 101, CommonWebView.this);
            } catch (ActivityNotFoundException e) {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
            }
        }
    }

    /**
     * Records the start URL and its flags, appends the parameters those flags call for, then loads
     * the result through loadUrl; it returns without loading when attach has not run.
     */
    public void loadWithParams(String url) {
        if (webLevelClient == null) {
            return;
        }
        startOriginUrl = url;
        startWebLevel = UrlFlagStore.getInstance().getFlags(url);
        // Pages with the full mask get the device, account and build parameters; they are kept in
        // a HashMap, so their order in the query is not fixed.
        if (UrlFlagStore.isFullMask(startWebLevel)) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uid", AccountHelper.getUserId());
            paramsMap.put("client", AppConfig.CLIENT);
            paramsMap.put("version", "1.0.31");
            paramsMap.put("did", AppConfig.getDeviceId());
            paramsMap.put("flavor", "speedversion");
            paramsMap.put("channel", "google");
            paramsMap.put("network", String.valueOf(NetworkUtils.getNetworkType(MyApplication.getInstance())));
            paramsMap.put("font", "roboto");
            if (URLUtil.isValidUrl(url)) {
                StringBuilder builder = new StringBuilder(2048);
                builder.append(url);
                if (!url.contains("?")) {
                    builder.append("?");
                } else if (!url.endsWith("&")) {
                    builder.append("&");
                }
                boolean first = true;
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    if (!first) {
                        builder.append("&");
                    }
                    try {
                        builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        builder.append("=");
                        // A null value, such as a missing user id, is sent as an empty parameter.
                        String value = entry.getValue() == null ? "" : entry.getValue();
                        builder.append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    first = false;
                }
                url = builder.toString();
            }
            // Set even when an invalid URL was left unchanged; cookies are then synced for the
            // exact URL about to load.
            loadedUrl = url;
            AppUtils2.syncCookies(loadedUrl);
        } else if (UrlFlagStore.hasFlags(startWebLevel, 1L)) {
            User user = AppConfig.getUser();
            String token = user != null ? user.getEncodeUid() : "";
            if (!TextUtils.isEmpty("user_id") && !TextUtils.isEmpty(token)) {
                StringBuilder builder = new StringBuilder(2048);
                builder.append(url);
                // Unlike the branch above, a URL that already has a query always gets &, even if
                // it already ends with one.
                if (!url.contains("?")) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                try {
                    builder.append(URLEncoder.encode("user_id", "UTF-8"));
                    builder.append("=");
                    builder.append(URLEncoder.encode(token, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = builder.toString();
            }
            loadedUrl = url;
        } else {
            // Pages with neither the full mask nor flag 1 load unchanged.
            loadedUrl = url;
        }
        loadUrl(loadedUrl);
    }
}
