/*
 * Routes a WebView's resource requests and link clicks through app rules. shouldInterceptRequest
 * decides for each request whether to try the offline cache. shouldOverrideUrlLoading first checks
 * app-scheme links against the permission flags of the page being shown, then sends allowed links
 * to native screens, share flows, login or bind screens, or external activities. onPageStarted
 * records loadingUrl, which shouldInterceptRequest uses both as a gate and as the page passed to
 * the cache. The static helpers at the end log each launch and skip null intents.
 */
package com.talriria.app.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.login.BindPhoneActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.webview.offline.AppWebViewCache;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.safedk.android.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

import app.api.ApiService;
import pelvotor.DeepLinkRoute;
import pelvotor.ShareCallbackImpl;
import pelvotor.UrlFlagStore;
import app.share.ShareDialog;
import app.share.ShareHandler;
import domain.DomainParser;

public class AppWebViewClient extends WebViewClient {
    
    /**
     * Held weakly, so it does not stop the host context from being collected; every callback
     * re-reads it and handles null.
     */
    public WeakReference<Context> contextRef;
    /**
     * A null callback disables the share, close, login and bind actions; the links are still
     * consumed.
     */
    public WebViewActions callback;
    /**
     * Flag mask tested with UrlFlagStore.isFullMask; only a full mask lets same-domain requests
     * reach the cache without the offline-resource check.
     */
    public long permissionLevel;
    /**
     * Host reference for request interception; a matching host counts as permitted only together
     * with a full permissionLevel.
     */
    public String mainUrl;
    /**
     * Null until the first onPageStarted; while it is null, shouldInterceptRequest never serves
     * cached content.
     */
    public String loadingUrl;

    /**
     * Passed unchanged to AppWebViewCache.interceptRequest for every intercepted request.
     */
    public boolean mIsCacheEnable = true;

    /**
     * The share, close, login and bind branches cast this to CustomWebView before using it.
     */
    public interface WebViewActions {

    }

    public AppWebViewClient(Context context, WebViewActions callback) {
        contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Stored after the super call so that later resource requests for this page can hand it to
        // the cache.
        loadingUrl = url;
    }

    /**
     * 有权限的URL交给缓存拦截，其它URL只在有离线资源时拦截。
     */
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        boolean needOffline = true;
        if (loadingUrl != null) {
            String requestDomain = DomainParser.getHost(url);
            // Example: a request to the mainUrl host while permissionLevel is a full mask goes
            // straight to the cache. A request to any other host is intercepted only when the
            // offline manager already holds that exact URL.
            boolean urlWithPermission = DomainParser.isSameDomain(mainUrl, requestDomain)
                    && UrlFlagStore.isFullMask(permissionLevel);
            if (!urlWithPermission) {
                Context context = contextRef.get();
                if (context != null) {
                    needOffline = OfflineManager.getInstance(context).hasResourceCache(url);
                } else {
                    // Without a context the offline manager cannot be reached, so the request is
                    // left to the WebView.
                    needOffline = false;
                }
            }
        } else {
            needOffline = false;
        }
        if (needOffline) {
            WebResourceResponse response = AppWebViewCache.interceptRequest(view, url, loadingUrl, mIsCacheEnable);
            // A null response means the cache had nothing to serve; falling through hands the
            // request to the default loader instead of returning an empty answer.
            if (response != null) {
                return response;
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = contextRef.get();
        // Once the context has been collected there is nothing to launch into, so the WebView's
        // default decision applies.
        if (context == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        String webPageUrl = view.getUrl();
        // The flags come from the page currently shown, not from the link being opened, so the
        // same link can be allowed on one page and refused on another.
        long webLevel = UrlFlagStore.getInstance().getFlags(webPageUrl);
        // 专用Scheme的链接只有在页面有相应权限时才能走原生的MapIntent
        boolean notPermitted = (url.startsWith("xblocal") || url.startsWith("baohay24h"))
                && !UrlFlagStore.isFullMask(webLevel);
        if (notPermitted) {
            if (UrlFlagStore.hasFlags(webLevel, 2L)) {
                notPermitted = false;
            } else if (UrlFlagStore.hasFlags(webLevel, 1L)) {
                boolean appLevelStart = url.startsWith("xblocal://webview")
                        || url.startsWith("xblocal://webview/close")
                        || url.startsWith("xblocal://app/login")
                        || url.startsWith("xblocal://app/login");
                //应用内跳转：只允许登录、返回
                notPermitted = !appLevelStart;
            }

        }
        
        String.format("%s, loading: %s, webLevel: %s, permission: %s",
                webPageUrl, url, webLevel, !notPermitted);
        
        if (notPermitted) {
            // Returning true consumes the refused link, so the WebView does not load it and no
            // other branch runs.
            return true;
        } else {
            //Intent打开
            Intent intent = DeepLinkRoute.createMapIntent(context, url);
            if (intent != null) {
                safedkStartActivity(context, intent);
                return true;
            }
        }
        // 拦截应用内跳转链接
        if (url.startsWith("xblocal://share_url")) {
            Uri uri = Uri.parse(url);
            String title = DomainParser.getParam(uri, "title", null);
            String shareUrl = DomainParser.getParam(uri, "url", null);
            String shareDest = DomainParser.getParam(uri, "dest", null);
            String resultFunc = DomainParser.getParam(uri, "callback_function", null);
            String resultUri = DomainParser.getParam(uri, "callback_url", null);
            // With an empty url parameter no share starts, and control skips the rest of this
            // chain and goes on to the generic handling further down.
            if (!TextUtils.isEmpty(shareUrl)) {
                // callback must be a CustomWebView here, or the cast throws.
                Activity activity = (callback != null) ? ((CustomWebView) callback).activityRef.get() : null;
                if (activity != null) {
                    ShareContentBean contentBean = new ShareContentBean();
                    contentBean.setContentType(ApiService.ItemKind.LINK);
                    contentBean.setContent(title);
                    contentBean.setLink(shareUrl);
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).setRequestCodeCallback((CustomWebView) callback);
                    }
                    // Both the direct share path and the dialog path below use this callback,
                    // which carries the page's callback function and callback URL.
                    ShareCallbackImpl shareCallback = new ShareCallbackImpl((CustomWebView) callback, resultFunc, resultUri, activity);
                    // The dest parameter is compared with each method's destName; an unknown dest
                    // leaves method null and leads to the dialog.
                    ServerConfig.ShareMethods method = null;
                    if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.FACEBOOK.destName))
                        method = ServerConfig.ShareMethods.FACEBOOK;
                    else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.MESSENGER.destName))
                        method = ServerConfig.ShareMethods.MESSENGER;
                    else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.LINE.destName))
                        method = ServerConfig.ShareMethods.LINE;
                    else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.ZALO.destName))
                        method = ServerConfig.ShareMethods.ZALO;
                    else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.WHATSAPP.destName)) {
                        method = ServerConfig.ShareMethods.WHATSAPP;
                        try {
                            // Only this destination has its link URL-encoded. If encoding fails,
                            // the raw link set above stays, the share still runs, and the page's
                            // callback function is called with 2.
                            contentBean.setLink(URLEncoder.encode(shareUrl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            if (!TextUtils.isEmpty(resultFunc)) {
                                ((CustomWebView) callback).evaluateJs(resultFunc, 2);
                            }
                        }
                    } else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.OTHER.destName))
                        method = ServerConfig.ShareMethods.OTHER;
                    else if (TextUtils.equals(shareDest, ServerConfig.ShareMethods.MESSENGER_SYSTEM.destName))
                        method = ServerConfig.ShareMethods.MESSENGER_SYSTEM;

                    // A known method shares directly through a ShareHandler. Otherwise a
                    // ShareDialog lets the user choose, and it is kept on the web view as its
                    // activity-result holder.
                    if (method != null) {
                        ((CustomWebView) callback).activityResultListener = new ShareHandler(activity, shareCallback);
                        ((CustomWebView) callback).activityResultListener.share(method, contentBean);
                    } else {
                        ShareDialog shareDialog = new ShareDialog(activity);
                        ((CustomWebView) callback).activityResultHolder = shareDialog;
                        shareDialog.callback = shareCallback;
                        shareDialog.showShareDialog(contentBean);
                    }

                }
                // Returns true even when the host activity is gone, so the share link is never
                // loaded as a page.
                return true;
            }
        } else if (url.startsWith("xblocal://webview/close")) {
            if (callback != null) {
                CustomWebView.WebActionListener listener = ((CustomWebView) callback).actionListener;
                // A close link is reported through the listener's onPageStarted; without a
                // callback or listener the link is simply consumed.
                if (listener != null) listener.onPageStarted();
            }
            return true;
        } else if (url.startsWith("xblocal://login")) {
            try {
                Uri uri = Uri.parse(url);
                // The title parameter is passed as the entry source and mode as the destination
                // page; parse errors are printed and the link is still consumed.
                String entrySource = uri.getQueryParameter("title");
                String source = uri.getQueryParameter("source");
                String destPage = uri.getQueryParameter("mode");
                String callbackFuc = uri.getQueryParameter("callback_func");
                String loginType = uri.getQueryParameter("provider");
                if(callback != null) {
                    ((CustomWebView)callback).openLoginPage(entrySource, source, loginType, destPage, callbackFuc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if(url.startsWith("xblocal://account_bind")) {
            try {
                Uri uri = Uri.parse(url);
                String source = uri.getQueryParameter("source");
                String destPage = uri.getQueryParameter("mode");
                String callbackFuc = uri.getQueryParameter("callback_func");
                String loginType = uri.getQueryParameter("provider");
                if(callback != null){
                    CustomWebView commonWebView = (CustomWebView) callback;
                    Activity activity = commonWebView.activityRef.get();
                    if(activity != null){
                        if(TextUtils.isEmpty(source)){
                            // An empty source defaults to the WebView entry-source value.
                            source = GroupLoginActivity.EntrySource.WEBVIEW.paramValue;
                        }
                        Intent i = BindPhoneActivity.createIntent(commonWebView.getContext(), loginType, source);
                        // The callback function name is stored on the web view before the bind
                        // screen starts. The web view is the result callback for request code 102.
                        commonWebView.pendingUrl = callbackFuc;
                        // Hosts that are not a BaseActivity start nothing, but the link is still
                        // consumed.
                        if(activity instanceof BaseActivity) {
                            safedkStartActivityForResult((BaseActivity)activity, i, 102, commonWebView);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("xblocal://app/login")) {
            try {
                Uri uri = Uri.parse(url);
                // Same as the login branch above, except that no destination page is passed.
                String entrySource = uri.getQueryParameter("title");
                String source = uri.getQueryParameter("source");
                String callbackFuc = uri.getQueryParameter("callback_func");
                String loginType = uri.getQueryParameter("provider");
                if (callback != null) {
                    ((CustomWebView) callback).openLoginPage(entrySource, source, loginType, null, callbackFuc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else if (DeepLinkRoute.DP_FOLLOW_USER.isPattern(url)) {
            try {
                Uri uri = Uri.parse(url);
                String userId = uri.getQueryParameter("user_id");
                int source = DomainParser.getIntParam(uri, "source", 0);
                int userid = 0;
                try {
                    // A user_id that is missing or not numeric throws NumberFormatException here,
                    // leaving userid at 0.
                    userid = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                }
                if (userid > 0 && callback != null) {
                }

            } catch (Exception e) {
            }
            return true;
        } else if (DeepLinkRoute.DP_UNFOLLOW_USER.isPattern(url)) {
            try {
                Uri uri = Uri.parse(url);
                String userId = uri.getQueryParameter("user_id");
                int source = DomainParser.getIntParam(uri, "source", 0);
                int userid = 0;
                try {
                    userid = Integer.parseInt(userId);
                } catch (NumberFormatException e) {
                }
                if (userid > 0 && callback != null) {
                }
            } catch (Exception e) {
            }
            return true;
        } else if (url.startsWith("xblocal:")) { //专用的Scheme，外部必须已处理完
            return true;
        }

        // http and https links that were not mapped above are left for the WebView to load itself.
        if (URLUtil.isNetworkUrl(url)) { return false; }

        // 处理intent://链接，无可用应用时使用fallback地址
        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                // BROWSABLE is added and component and selector are cleared, so the intent
                // resolves only to activities that accept browsable links, not to a component
                // named inside the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                List<ResolveInfo> resolves =
                        context.getPackageManager().queryIntentActivities(intent, 0);

                if (resolves.size() > 0) {
                    if (context instanceof Activity) {
                        // Inside an Activity, startActivityIfNeeded with request code -1 is used;
                        // otherwise a plain startActivity.
                        safedkStartActivityIfNeeded((Activity) context, intent, -1);
                    } else {
                        safedkStartActivity(context, intent);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(fallbackUrl)) {
                    // When no app matches, an http(s) fallback loads in this WebView and any other
                    // fallback is opened with ACTION_VIEW. With neither an app nor a fallback, or
                    // on a parse error, control goes on to the generic attempt below.
                    if (URLUtil.isNetworkUrl(fallbackUrl)) {
                        view.loadUrl(fallbackUrl);
                    } else {
                        Intent fallIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                        if (context instanceof Activity) {
                            safedkStartActivityIfNeeded((Activity) context, fallIntent, -1);
                        } else {
                            safedkStartActivity(context, fallIntent);
                        }
                    }

                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 内部拦截，其它交给系统
        try {
            // Any remaining scheme, such as mailto:, is handed to the system. If starting it
            // throws, the exception is printed and false lets the WebView handle the URL itself.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            safedkStartActivity(context, intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    // 以下方法记录调用日志，Intent为null时不启动
    public static boolean safedkStartActivityIfNeeded(Activity activity, Intent intent, int requestCode) {
        // Returns false for a null intent instead of calling through.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityIfNeeded(Landroid/content/Intent;I)Z");
        if (intent == null) {
            return false;
        }
        return activity.startActivityIfNeeded(intent, requestCode);
    }

    public static void safedkStartActivityForResult(BaseActivity activity, Intent intent, int requestCode,
            BaseActivity.StartActivityCallback resultCallback) {
        // Does nothing for a null intent; otherwise the result callback goes to BaseActivity's
        // three-argument startActivityForResult.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/talriria/app/ui/BaseActivity;->startActivityForResult(Landroid/content/Intent;ILcom/talriria/app/ui/BaseActivity$\u0528;)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode, resultCallback);
    }

    public static void safedkStartActivity(Context context, Intent intent) {
        // Skips a null intent without notice; exceptions from startActivity reach the caller.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
    
}
