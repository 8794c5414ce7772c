/*
 * Hosts web pages inside an activity and exposes a JavaScript bridge whose calls are gated by
 * per-URL permission flags from UrlFlagStore. bindActivity must run first: it keeps the activity
 * weakly, builds the bridge client, configures settings and registers jsBridgeObject under two
 * names. loadStartUrl then decorates the start URL according to its flags and loads it. Page
 * messages arrive on jsbridge, are parsed, checked against the method's required level and
 * dispatched reflectively, with replies sent back through the request's jsCall; results of
 * activities launched for the page return through onResult. The shared destroyed flag makes
 * callbacks queued before destroy do nothing.
 */
package com.talriria.app.ui.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.talriria.app.statsevent.WebLoadStat;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.webview.js.ParseDataException;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.google.gson.JsonObject;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import browser.BrowserPrefs;
import domain.DomainParser;
import jsbridge2.JsBridgeHandler;
import jsbridge2.JsMethod;
import jsbridge2.JsMethodRegistry;
import jsbridge2.JsRequest;
import jsbridge2.JsResponse;
import jsbridge2.RequestParser;
import pelvotor.CookieFlusher;
import pelvotor.UrlFlagStore;
import pelvotor.WebViewExtraConfig;
import ad.support.NetworkUtils;
import app.share.ShareDialog;
import app.share.ShareHandler;
import app.user.AccountHelper;
import app.util.AppSession;
import app.util.AppUtils2;

/**
 * Serves as both the WebViewActions target for its client and the StartActivityCallback for
 * activities it launches, so results for request codes 100, 101 and 102 come back to onResult.
 */
public class CustomWebView extends WebView implements AppWebViewClient.WebViewActions, BaseActivity.StartActivityCallback {
    public static final String TAG = CustomWebView.class.getSimpleName();
    /**
     * Pages matching this URL are emptied and hidden when they receive a title, or in invalidate
     * once content height exceeds 20; while it is non-null, the checkUrl visibility test in
     * invalidate is skipped.
     */
    public String blankPageUrl;
    /**
     * When the loaded page matches this URL and blankPageUrl is null, invalidate reports page
     * visibility once.
     */
    public String checkUrl;
    public WeakReference<Activity> activityRef;
    public View placeholderView;
    public WebActionListener actionListener;
    /**
     * Set after the first checkUrl match so onPageVisibilityChanged fires at most once per view.
     */
    public boolean pageChecked;
    /**
     * Set first thing in destroy; every posted runnable and listener checks it so work queued
     * before destroy is dropped.
     */
    public boolean destroyed;
    /**
     * While true, notifyAppear sends nothing; invalidate clears it on the first checkUrl match.
     */
    public boolean appearSuppressed;
    public ProgressBar progressBar;
    public WebViewClient webViewClient;

    // Callback for file chooser
    public ValueCallback<Uri[]> filePathCallback;
    public boolean reloadPending;
    /**
     * Updated by the pageConfig bridge method from the page's link_new_window parameter.
     */
    public WebViewExtraConfig windowPolicy = new WebViewExtraConfig();
    /**
     * Non-null while a load is being timed; set by loadStartUrl and cleared after it is reported,
     * so each load is reported once.
     */
    public WebLoadStat.WebLoadInfo webLoadInfo;
    public AppWebViewClient bridge;
    /**
     * The URL actually loaded by loadStartUrl, including any appended query parameters; invalidate
     * compares the page against it.
     */
    public String currentUrl;
    /**
     * Undecorated start URL and its flags from UrlFlagStore, kept separately from the decorated
     * currentUrl.
     */
    public String startOriginUrl;
    public long startWebLevel;
    public ShareHandler activityResultListener;
    public ShareDialog activityResultHolder;
    /**
     * Start time used to compute the elapsed milliseconds of the load stat.
     */
    public long loadStartTime;
    /**
     * Names of page JavaScript functions to call with 1 (RESULT_OK) or 2 (anything else) when
     * request 102 or 100 finishes.
     */
    public String pendingUrl;
    public String pendingLoginUrl;
    /**
     * Host whose methods the bridge can call; pageConfig is declared here with its JsMethod name.
     */
    public JsBridgeHandler jsInvoker = new JsBridgeHandler(this) {
        @JsMethod(name = "pageConfig")
        public void pageConfig(JsRequest request) {
            // link_new_window defaults to false when absent, then the page gets an empty success
            // reply.
            JsonObject params = request.params;
            windowPolicy.forceShowALink = BrowserPrefs.getBoolean(params, "link_new_window", false);
            request.jsCall.dispatchResult(JsResponse.success(null));
        }
    };
    public RequestParser requestParser = new RequestParser();
    /**
     * Looks up methods, their required permission levels and the host to invoke on, keyed by the
     * method name from the parsed request.
     */
    public JsMethodRegistry handlerRegistry = new JsMethodRegistry(jsInvoker, requestParser);

    /**
     * Registered as a JavaScript interface, so its annotated methods are called from page scripts
     * off the UI thread.
     */
    public Object jsBridgeObject = new Object() {
        @JavascriptInterface
        public void jsbridge(final String message) {
            // The activity is held weakly; once it is gone or destroy cleared the reference,
            // messages are ignored.
            final Activity captured = activityRef != null ? activityRef.get() : null;
            if (captured == null) {
                return;
            }
            // WebView calls and the handlers must run on the UI thread, so the message is posted
            // there.
            captured.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // destroy may have run between posting and running, so the view is no longer
                    // touched.
                    if (destroyed) {
                        return;
                    }
                    String url = getUrl();
                    JsMethodRegistry registry = handlerRegistry;
                    JsRequest request;
                    try {
                        // A message that fails to parse is dropped and the page gets no reply.
                        request = registry.parser.parseRequest(captured, CustomWebView.this, url, message);
                    } catch (ParseDataException e) {
                        e.printStackTrace();
                        return;
                    }
                    request.toString();
                    String methodName = request.methodName;
                    // Methods without a registered level default to 255
                    Long level = registry.permissions.get(methodName);
                    // For example a registered level of 1 needs the page's flags to cover 1, while
                    // an unregistered method needs 255.
                    long required = level != null ? level : 255L;
                    long webLevel = UrlFlagStore.getInstance().getFlags(url);
                    boolean permitted = UrlFlagStore.hasFlags(webLevel, required);
                    String.format(Locale.ENGLISH,
                            "hasVisitPermission, url: %s, permission: %d, webLevel: %d, result: %s", url,
                            Long.valueOf(required), Long.valueOf(webLevel), Boolean.valueOf(permitted));
                    String.format("%s, handle, permission: %s", url, Boolean.valueOf(permitted));
                    if (!permitted) {
                        // Error code 20 tells the page the URL lacks the level; the reply includes
                        // the required level.
                        JsResponse response = JsResponse.error(20, "no permission access method, need: " + required);
                        request.jsCall.dispatchResult(response);
                    } else {
                        Method method = registry.methods.get(methodName);
                        if (method != null) {
                            try {
                                // Reflective call on the registry host; any exception, including
                                // one thrown inside the handler, becomes error 11 with its
                                // message.
                                method.invoke(registry.host, request);
                            } catch (Exception e) {
                                e.printStackTrace();
                                JsResponse response = JsResponse.error(11, e.getMessage());
                                request.jsCall.dispatchResult(response);
                            }
                        } else {
                            // Permitted but unknown method names get error 10.
                            JsResponse response = JsResponse.error(10, "method not found.");
                            request.jsCall.dispatchResult(response);
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void openUrlOutSide(final String jumpUrl, final int baseLevel) {
            final Activity activity = activityRef != null ? activityRef.get() : null;
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // The granted level never exceeds the level of the calling page
                    long webLevel = UrlFlagStore.getInstance().getFlags(getUrl());
                    int grantedLevel = (int) (baseLevel & webLevel);
                    AppUtils2.openAdLink(activity, jumpUrl, jumpUrl, grantedLevel);
                }
            });
        }
    };

    /**
     * Drives the progress bar, load statistics, title handling and the file chooser.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // At 100 the bar hides and any open load stat is finished; progress below 100
                // shows the bar again.
                if (newProgress == 100) {
                    progressBar.setVisibility(INVISIBLE);
                    if (webLoadInfo != null) {
                        long endTime = System.currentTimeMillis();
                        webLoadInfo.setUsedMs(endTime - loadStartTime);
                        // Records the load as successful with status 200 and inserts it
                        // asynchronously; nulling webLoadInfo keeps later progress callbacks and
                        // destroy from reporting it again.
                        webLoadInfo.setSuccess(true);
                        webLoadInfo.setStatusCode(200);
                        StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webLoadInfo)});
                        webLoadInfo = null;
                    }

                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            final String url = view.getUrl();
            if (url == null || title == null) {
                return;
            }
            // Titles that contain the URL are ignored, so neither blanking nor the listener sees
            // them.
            if (title.contains(url)) {
                return;
            }
            if (destroyed) {
                return;
            }
            // Clears the body and hides the view when the page is the blank page.
            if (DomainParser.matches(url, blankPageUrl)) {
                view.loadUrl("javascript:document.body.innerHTML=''");
                view.setVisibility(GONE);
            }
            if (actionListener != null) {
                actionListener.onTitleReceived(title);
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Arrays.toString(fileChooserParams.getAcceptTypes());
            fileChooserParams.isCaptureEnabled();

            // Kept until onResult receives request 101, which hands the chosen URI back and clears
            // it.
            CustomWebView.this.filePathCallback = filePathCallback;

            // Get accept type from WebView (e.g., "image/*")
            String mimeType = fileChooserParams.getAcceptTypes().length > 0
                    ? fileChooserParams.getAcceptTypes()[0] : "*/*";

            boolean captureEnabled = fileChooserParams.isCaptureEnabled();
            final Activity captured = activityRef.get();
            if (captured != null) {
                // Create an intent to open gallery for the specific type
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mimeType);
                if (captured instanceof BaseActivity) {
                    try {
                        // Request code 101 routes the picked item back to onResult.
                        startActivityForResultSafely((BaseActivity) captured, galleryIntent, 101, CustomWebView.this);
                    } catch (ActivityNotFoundException e) {
                        // No app can pick the file
                        CustomWebView.this.filePathCallback = null;
                        // Answering with null completes the page's pending chooser request after
                        // the launch fails.
                        filePathCallback.onReceiveValue(null);
                    }
                }
            }
            // True tells WebView the app will answer filePathCallback itself.
            return true;
        }
    };
    /**
     * Downloads are handed to whatever app handles ACTION_VIEW for the URL; if none exists,
     * nothing happens.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            final Activity captured = activityRef != null ? activityRef.get() : null;
            if (captured == null) {
                return;
            }
            if (!destroyed) {
                try {
                    startActivitySafely(captured, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app can open the download
                }
            }
        }
    };

    /**
     * Below API 23 the view is built on a context created from an empty Configuration instead of
     * the given context.
     */
    public CustomWebView(Context context) {
        super(Build.VERSION.SDK_INT < 23 ? context.createConfigurationContext(
                new Configuration()) : context);
    }

    /*
     * Formats a value as a JavaScript literal: strings are quoted, arrays become JS arrays.
     */
    public static String toJsLiteral(Object object) {
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled: it's becomes 'it\'s', a\b becomes 'a\\b'.
        if (object instanceof String) {
            String escaped = ((String) object).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            return "'" + escaped + "'";
        } else if (object instanceof Object[]
                || object instanceof boolean[]
                || object instanceof byte[]
                || object instanceof char[]
                || object instanceof short[]
                || object instanceof int[]
                || object instanceof long[]
                || object instanceof float[]
                || object instanceof double[]) {
            StringBuilder builder = new StringBuilder("[");
            // Array.get boxes primitive elements and each one recurses, so int[]{1,2} gives [1,2]
            // and a String[][] of a and b gives [['a'],['b']].
            for (int index = 0, length = Array.getLength(object); index < length; index++) {
                if (index > 0) {
                    builder.append(",");
                }
                builder.append(toJsLiteral(Array.get(object, index)));
            }
            return builder.append("]").toString();
        } else {
            // Other values use String.valueOf: true stays true, 5 stays 5, null becomes null.
            return String.valueOf(object);
        }
    }

    @Override
    public void destroy() {
        // Set before anything is released so queued runnables and listeners stop first.
        this.destroyed = true;
        if (activityRef != null) {
            activityRef.clear();
        }
        if (this.bridge != null) {
            // Detaches the bridge from its context and callback so it no longer reaches the
            // activity or this view's actions.
            this.bridge.contextRef.clear();
            this.bridge.callback = null;
        }
        this.progressBar = null;
        this.placeholderView = null;
        this.actionListener = null;
        // Removes both names registered in bindActivity.
        this.removeJavascriptInterface("vntopnews");
        this.removeJavascriptInterface("xblocal");

        if (this.jsInvoker != null && this.jsInvoker.rewardedCallback != null) {
            this.jsInvoker.rewardedCallback.release();
            this.jsInvoker.rewardedCallback = null;
        }
        this.webViewClient = null;
        // A load still open at destroy is reported with its elapsed time but without the success
        // flag or status code.
        if (this.webLoadInfo != null) {
            long endTime = System.currentTimeMillis();
            webLoadInfo.setUsedMs(endTime - loadStartTime);
            StatsHelper.asyncInsertStat(new StatsEvent[]{new WebLoadStat(webLoadInfo)});
            webLoadInfo = null;
        }
        // WebView teardown comes last, after all references and interfaces are released.
        super.destroy();
    }

    public String getStartOriginUrl() {
        return startOriginUrl;
    }

    public long getStartWebLevel() {
        return startWebLevel;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (destroyed) {
            return;
        }
        final String currentUrl = getUrl();
        if (currentUrl == null) {
            return;
        }

        // Only pages with content height above 20 are checked.
        if (getContentHeight() > 20) {
            if (DomainParser.matches(currentUrl, this.blankPageUrl)
                    && getVisibility() == VISIBLE) {
                this.loadUrl("javascript:document.body.innerHTML=''");
                this.setVisibility(GONE);
            }
            if (DomainParser.matches(currentUrl, checkUrl)
                    && this.blankPageUrl == null) {
                if (!pageChecked) {
                    appearSuppressed = false;
                    // Visible means the page matches the URL loadStartUrl loaded.
                    final boolean visible = DomainParser.matches(currentUrl, this.currentUrl);
                    if(actionListener != null) {
                        actionListener.onPageVisibilityChanged(visible);
                    }
                }
                pageChecked = true;
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        // Only the first load records the main domain, its permission flags and the URL; later
        // loads, including javascript: URLs, leave them. bridge is set in bindActivity, which must
        // run first.
        if (this.bridge.mainUrl == null) {
            this.bridge.mainUrl = DomainParser.parseDomain(url);
            this.bridge.permissionLevel = UrlFlagStore.getInstance().getFlags(url);
            this.bridge.loadingUrl = url;
        }
        super.loadUrl(url);
    }

    public void setOnActionListener(WebActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stores the client; the client WebView actually uses is the bridge installed by
        // bindActivity through super.setWebViewClient.
        this.webViewClient = client;
    }

    /*
     * Receives the results of activities started for this view
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        boolean isReady = resultCode == Activity.RESULT_OK;
        // 100 is the login request from openLoginPage.
        if (requestCode == 100) {
            if (pendingLoginUrl != null) {
                if (isReady) {
                    // Cookies are flushed only after a successful login.
                    CookieFlusher.getInstance().flush2();
                }
                // With pendingLoginUrl onLogin this runs onLogin(1) on success and onLogin(2)
                // otherwise; the name is cleared so it is answered once.
                evaluateJs(pendingLoginUrl, isReady ? 1 : 2);
                pendingLoginUrl = null;
            } else if (isReady) {
                reload();
            }
        } else if (requestCode == 102) {
            if (pendingUrl != null) {
                evaluateJs(pendingUrl, isReady ? 1 : 2);
                pendingUrl = null;
            }
        } else if (requestCode == 101) {
            // 101 is the file chooser; a cancelled or empty result answers null.
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (filePathCallback != null) {

                // The page receives a one-element array or null, then the callback is dropped so
                // it is answered once.
                filePathCallback.onReceiveValue(result != null ? new Uri[]{result} :
                        null);
                filePathCallback = null;
            }
        }
        // Every request code, including those handled above, is also forwarded to the share
        // listeners.
        if (this.activityResultListener != null) {
            this.activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
        if (this.activityResultHolder != null && this.activityResultHolder.sharer != null) {
            this.activityResultHolder.sharer.onActivityResult(
                    requestCode, resultCode, data);
        }
    }

    /**
     * Must be called before loadUrl or loadStartUrl, since it creates the bridge those rely on;
     * placeholder and progress bar start hidden.
     */
    public void bindActivity(Activity activity, View placeholderView, ProgressBar progressBar) {
        this.activityRef = new WeakReference<>(activity);
        this.placeholderView = placeholderView;
        this.progressBar = progressBar;
        if (jsInvoker != null) {
            // jsInvoker shares the same WeakReference, so clearing it in destroy cuts both.
            jsInvoker.activityRef = activityRef;
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(GONE);
        }
        if (this.progressBar != null) {
            this.progressBar.setVisibility(GONE);
        }
        final Activity captured = activityRef.get();
        bridge = new WebViewClientWrapper(this, captured, this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setNeedInitialFocus(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Goes to the superclass directly because the override only stores the client.
        super.setWebViewClient(bridge);

        setWebChromeClient(chromeClient);
        this.setDownloadListener(downloadListener);

        // Color 0 is fully transparent, so the view shows what is behind it until content draws.
        setBackgroundColor(0);
        // The same object is exposed under two names, and both are removed in destroy.
        addJavascriptInterface(jsBridgeObject, "vntopnews");
        addJavascriptInterface(jsBridgeObject, "xblocal");
    }

    /**
     * Builds a call such as evaluateJs("cb", "a", 1) into cb('a',1); with no arguments it becomes
     * cb().
     */
    public void evaluateJs(String function, Object... arguments) {
        StringBuilder builder = new StringBuilder(function)
                .append("(");
        for (int i = 0, length = arguments.length; i < length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            Object argument = arguments[i];
            builder.append(toJsLiteral(argument));
        }
        builder.append(")");
        // The script's return value is ignored.
        this.evaluateJavascript(builder.toString(), null);
    }

    public void notifyAppear() {
        if (!appearSuppressed) {
            // Calls the page's vnnative.onappear() with no arguments.
            evaluateJs("vnnative.onappear");
        }
    }

    /**
     * Launches the login activity as request 100; loginUrl is stored as the JavaScript function
     * that onResult calls with 1 or 2.
     */
    public void openLoginPage(String level, String action, String entry, String code, String loginUrl) {
        // activityRef is dereferenced without a null check, so bindActivity must have run.
        Activity captured = activityRef.get();
        if (captured == null) {
            return;
        }
        Intent intent = GroupLoginActivity.launchIntent(getContext(), action, entry);
        pendingLoginUrl = loginUrl;
        if (captured instanceof BaseActivity) {
            startActivityForResultSafely((BaseActivity) captured
                    , intent, 100,  this);
        }
    }

    /**
     * Does nothing before bindActivity has created the bridge.
     */
    public void loadStartUrl(String startUrl) {
        if (bridge == null) {
            return;
        }
        // Load page
        startOriginUrl = startUrl;
        startWebLevel = UrlFlagStore.getInstance().getFlags(startOriginUrl);
        // Pages whose flags are the full mask get client parameters appended to the query.
        if (UrlFlagStore.isFullMask(startWebLevel)) {
            // Fully trusted pages get the client parameters appended to the query
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", AccountHelper.getUserId());
            params.put("client", AppSession.extra7);
            params.put("version", "1.0.61");
            params.put("did", AppSession.getDid());
            params.put("flavor", "speedversion");
            params.put("channel", "google");
            params.put("network", String.valueOf(NetworkUtils.getNetworkType(MyApplication.getInstance())));
            params.put("font", "roboto");
            String combinedUrl = startUrl;
            // A URL that URLUtil rejects is loaded unchanged, though cookies are still synced for
            // it.
            if (URLUtil.isValidUrl(startUrl)) {
                StringBuilder urlBuilder = new StringBuilder(2048);
                urlBuilder.append(startUrl);
                if (!startUrl.contains("?")) {
                    urlBuilder.append("?");
                } else if (!startUrl.endsWith("&")) {
                    urlBuilder.append("&");
                }
                // Only the first parameter goes without a leading &; HashMap iteration order
                // decides which one that is.
                boolean append = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!append) {
                        urlBuilder.append("&");
                    }
                    try {
                        urlBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                        urlBuilder.append("=");
                        // Null values are sent as an empty value, as in uid=.
                        urlBuilder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (append) {
                        append = false;
                    }
                }
                combinedUrl = urlBuilder.toString();
            }
            currentUrl = combinedUrl;

            // Syncs cookies for the decorated URL before it loads.
            AppUtils2.syncCookies(combinedUrl);
        } else if (UrlFlagStore.hasFlags(startWebLevel, 1L)) {
            String uid = "";
            User user = AppSession.getUser();
            if(user != null) {
                uid = user.getEncodeUid();
            }
            String key = "user_id";
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(uid)) {
                StringBuilder urlBuilder = new StringBuilder(2048);
                urlBuilder.append(startUrl);
                // Here & is added whenever a ? already exists, so a URL ending in & gets a second
                // one.
                if (!startUrl.contains("?")) {
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("&");
                }
                try {
                    urlBuilder.append(URLEncoder.encode(key, "UTF-8"));
                    urlBuilder.append("=");
                    urlBuilder.append(URLEncoder.encode(uid, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                startUrl = urlBuilder.toString();
            }
            currentUrl = startUrl;
        } else {
            currentUrl = startUrl;
        }
        // Opens the load stat with the current network type and final URL; onProgressChanged or
        // destroy reports it.
        webLoadInfo = new WebLoadStat.WebLoadInfo(NetworkUtils.getNetworkType(MyApplication.getInstance()), currentUrl);
        loadStartTime = System.currentTimeMillis();
        loadUrl(currentUrl);
    }

    /**
     * A null intent is ignored; an ActivityNotFoundException from the launch reaches the caller,
     * which is why both launches in this class catch it.
     */
    public static void startActivityForResultSafely(BaseActivity activity, Intent intent, int requestCode,
                                                    BaseActivity.StartActivityCallback callback) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/talriria/app/ui/BaseActivity;->startActivityForResult(Landroid/content/Intent;ILcom/talriria/app/ui/BaseActivity$\u0528;)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode, callback);
    }

    /**
     * Same pattern for a plain launch: null is ignored and launch failures propagate.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Page events for the hosting screen; this class itself calls onTitleReceived and
     * onPageVisibilityChanged.
     */
    public interface WebActionListener {
        boolean shouldOverrideUrl(WebView webView, String url);

        void onPageError();

        void onPageStarted();

        void onLoadingChanged(boolean isPageLoading);

        void onSecureChanged(boolean isSecure);

        void onReceivedError(boolean isMain, int errorCode, String description, String failingUrl);

        void onPageVisibilityChanged(boolean isPageVisible);

        void onTitleReceived(String title);
    }
}
