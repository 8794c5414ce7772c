package app.offerwall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.safedk.android.utils.Logger;
import com.xb.xb_offerwall.WebActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.download.SessionTracker;
import app.jsbridge.JsBridge;
import app.jsbridge.JsRequestParser;
import app.jsbridge.OfferwallBridge;
import app.store.StoreLauncher;
import app.util.NetworkStateHelper;
import pelvotor.UrlFlagStore;

public class OfferWallWebView extends WebView {
    /**
     * Held weakly so this view does not keep the Activity alive; every use calls get(), which
     * returns null once the context has been collected.
     */
    public WeakReference<Context> contextRef;
    /**
     * While true, openStoreLink reports every URL as handled, so page starts are swallowed until
     * onPageFinished or onReceivedError clears it; handleUrl also resets it at the start of each
     * call.
     */
    public boolean handlingExternalUrl;
    public AdListener listener;
    /**
     * Before it is replaced or dropped, it is answered with null so the page is not left waiting
     * on a chooser that will never report.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Becomes non-null once initJsBridge has registered the interface, and later calls to
     * initJsBridge then do nothing.
     */
    public OfferwallBridge jsBridge;

    public OfferWallWebView(Context context) {
        super(context);
        contextRef = new WeakReference<>(context);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        setWebViewClient(webClient);
        setWebChromeClient(chromeClient);
        // The bridge is set up only when the context is an Activity; with any other context, the
        // page gets no XbOffWallJsBridge object.
        initJsBridge(context);
    }

    @Override
    public void destroy() {
        // The clients are detached first so that no callbacks reach this view during teardown; a
        // failure in any step skips the rest of the block, but super.destroy still runs.
        try {
            setWebViewClient(null);
            setWebChromeClient(null);
            final ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                // This removes every child of the parent, not only this view.
                parent.removeAllViews();
            }
            getSettings().setJavaScriptEnabled(false);

            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroy();
    }

    public void setWebViewCallback(AdListener listener) {
        this.listener = listener;
    }


    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void initJsBridge(Context context) {
        // This guard stops a second call from registering another interface or replacing the
        // bridge.
        if (jsBridge != null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            contextRef = new WeakReference<>(context);
            jsBridge = new OfferwallBridge(activity);
            JsRequestParser jsRequestParser = new JsRequestParser();
            JsBridge bridge = new JsBridge(jsBridge, jsRequestParser);

            // The page sees this object as XbOffWallJsBridge. Page script calls its methods on a
            // background thread, so each method posts its work to the UI thread, where getUrl()
            // and the Activity calls must run.
            addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void closeWeb() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only pages with the app's full level may close the screen
                            if (UrlFlagStore.isFullMask(UrlFlagStore.getInstance().getFlags(getUrl()))) {
                                activity.finish();
                            }
                        }
                    });
                }

                @JavascriptInterface
                public void jsbridge(String msg) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The URL is read when the task runs on the UI thread, so the bridge
                            // judges the message by the page showing at that moment, not when the
                            // message was sent.
                            String url = getUrl();
                            bridge.dispatch(activity, OfferWallWebView.this, url, msg);
                        }
                    });
                }

                @JavascriptInterface
                public void openUrlOutSide(String url, int jsMethod) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only pages with the app's full level may open links outside the app
                            if (UrlFlagStore.isFullMask(UrlFlagStore.getInstance().getFlags(getUrl()))) {
                                NetworkStateHelper.openOutside(activity, url, url, jsMethod);
                            }
                        }
                    });
                }
            }, "XbOffWallJsBridge");
        }
    }

    /**
     * Field initializers run before the constructor body, so both webClient and chromeClient
     * already exist when the constructor installs them.
     */
    public final WebViewClient webClient = new WebViewClient() {

        @Override
        @RequiresApi(api = 21)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Both overloads send the URL through handleUrl; returning true keeps the WebView from
            // loading it, and false lets the default handling load it in place.
            String url = request.getUrl().toString();
            if (handleUrl(OfferWallWebView.this, view, url)) return true;
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (handleUrl(OfferWallWebView.this, view, url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // store links are also caught when a page starts loading
            openStoreLink(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) {
                listener.onPageFinished(url);
            }
            // The page has finished, so any pending store-launch guard is cleared and
            // openStoreLink can launch again.
            handlingExternalUrl = false;
            // This injects a script tag once per document; the element-id check blocks a second
            // tag when onPageFinished fires more than once, and the random query value makes each
            // script URL differ, so no cached copy matches.
            view.loadUrl("javascript:" + "if (!document.getElementById('offerWallInject')) {\n" +
                    "  const script = document.createElement('script');\n" +
                    "  script.id = 'offerWallInject';\n" +
                    "  script.type = 'text/javascript';\n" +
                    "  script.src = 'https://cdn.example/static/js/pubInject.js' + '?v=' + Math.random();\n" +
                    "  document.head.appendChild(script);\n" +
                    "}");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only a failure of
            // the top-level page reaches the listener.
            if (!request.isForMainFrame()) {
                return;
            }
            if (listener != null) {
                listener.onError();
            }
            handlingExternalUrl = false;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // This older callback carries no request to test, so every error it reports goes to
            // the listener.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (listener != null) {
                listener.onError();
            }
            handlingExternalUrl = false;
        }
    };

    public static boolean handleUrl(OfferWallWebView offerWallWebView, WebView view, String url) {
        // Resetting the flag first means a store launch left pending from an earlier URL does not
        // block this one.
        offerWallWebView.handlingExternalUrl = false;
        if (offerWallWebView.openStoreLink(url)) {
            return true;
        }
        boolean isHandling = false;
        // Any URL that ends in .apk or contains apk/download, whatever its scheme, goes to
        // SessionTracker; it counts as handled and the listener is told, even if the download call
        // throws.
        if (url.endsWith(".apk") || url.contains("apk/download")) {
            try{
                SessionTracker.getInstance(offerWallWebView.contextRef.get()).download(offerWallWebView.contextRef.get(), url);
            }catch (Exception e){
                e.printStackTrace();
            }
            isHandling = true;
            if (offerWallWebView.listener != null) {
                offerWallWebView.listener.onApkDownload(url);
            }

        }

        if (isHandling) {
            return true;
        }
        if(OfferWallWebView.xblJump(offerWallWebView.contextRef.get(), url)){
            return true;
        }

        // Web and ftp URLs, and an empty URL, go back to the WebView to load; only other schemes
        // continue past this point.
        if (TextUtils.isEmpty(url)
                || url.startsWith("http")
                || url.startsWith("https")
                || url.startsWith("ftp")) {
            return false;
        }

        Context context = offerWallWebView.contextRef.get();

        if (url.startsWith("intent://")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                // Adding BROWSABLE and clearing the component and selector means the launch
                // resolves only through intent filters that accept browsable intents, not through
                // a component named in the URL.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                // An empty list means no installed activity matches; the browser_fallback_url
                // extra then decides what happens.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                int appSize = list.size();
                if (appSize > 0) {
                    if (context instanceof Activity) {
                        Activity a = (Activity) context;
                        // A request code of -1 asks for no result, and startActivityIfNeeded does
                        // not launch when the calling activity would itself handle the intent.
                        startActivityIfNeededSafely(a, intent, -1);
                    } else {
                        startActivitySafely(context, intent);
                    }
                    return true;
                } else {
                    // without a fallback the URL goes on to the handlers below
                    if (!TextUtils.isEmpty(fallbackUrl)) {
                        // A network fallback loads in this WebView; any other scheme goes to the
                        // system as a VIEW intent.
                        if (URLUtil.isNetworkUrl(fallbackUrl)) {
                            view.loadUrl(fallbackUrl);
                        } else {
                            Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                            if (context instanceof Activity) {
                                Activity a = (Activity) context;
                                startActivityIfNeededSafely(a, fallback, -1);
                            } else {
                                startActivitySafely(context, fallback);
                            }
                        }
                        return true;
                    }
                }

            } catch (Exception e) {
                // an unparsable intent URL goes on to the handlers below
            }
        }

        // For this scheme, the URL opens through a VIEW intent when the app's package is
        // installed; if that throws, the code falls back to the package's launch intent, and
        // otherwise it shows a toast. Every case returns true.
        if (url.startsWith("zalo://")) {
            if (NetworkStateHelper.isAppInstalled(offerWallWebView.contextRef.get(), "com.zing.zalo")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivitySafely(offerWallWebView.contextRef.get(), intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // getLaunchIntentForPackage can return null, and startActivitySafely then
                    // skips the launch.
                    Intent intent = offerWallWebView.contextRef.get().getPackageManager().getLaunchIntentForPackage("com.zing.zalo");
                    startActivitySafely(offerWallWebView.contextRef.get(), intent);
                }
            } else {
                Toast.makeText(offerWallWebView.contextRef.get(), "Zalo is not installed", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // This scheme ignores the rest of the URL and only launches the app, or shows a toast when
        // the app is missing; either way it returns true.
        if (url.startsWith("line://")) {
            if (NetworkStateHelper.isAppInstalled(offerWallWebView.contextRef.get(), "jp.naver.line.android")) {
                Intent intent = offerWallWebView.contextRef.get().getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
                startActivitySafely(offerWallWebView.contextRef.get(), intent);
            } else {
                Toast.makeText(offerWallWebView.contextRef.get(), "Line is not installed", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Any remaining scheme goes to NetworkStateHelper.openExternal, and its result becomes the
        // answer; without an Activity, the WebView tries to load the URL itself.
        if (offerWallWebView.contextRef.get() instanceof Activity) {
            return NetworkStateHelper.openExternal(url, (Activity) offerWallWebView.contextRef.get());
        }

        return false;
    }

    private static boolean xblJump(Context context, String url){
        boolean result = false;
        if(url.startsWith("xblocal://")){
            Uri data = Uri.parse(url);
            String scheme = data.getScheme();
            String host = data.getHost();
            // Hosts other than close and webview are accepted and then ignored.
            if (data.getScheme() != null && host != null && scheme.equals("xblocal")) {
                // 区 分 拦 截 各 个 h o s t
                if (host.equals("close")) {
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                } else if (host.equals("webview")) {
                    try {
                        String urlJump = data.getQueryParameter("url");
                        String openType = data.getQueryParameter("opentype");
                        // Without opentype nothing happens; a non-numeric value throws
                        // NumberFormatException, which the catch below absorbs, and values other
                        // than 0, 1 and 2 do nothing.
                        if (data.getQueryParameter("opentype") != null) {
                            int intOpenType = Integer.parseInt(openType);

                            if (intOpenType == 0) {
                                //使用webview打开
                                Intent intent = WebActivity.createIntent(context, urlJump);
                                // NEW_TASK lets the launch work when the context is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivitySafely(context, intent);
                            } else if (intOpenType == 1) {
                                //下载处理
                                SessionTracker.getInstance(context).download(context, urlJump);
                            } else if (intOpenType == 2) {
                                //系统默认跳转
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(urlJump));
                                startActivitySafely(context, intent);
                            }
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * Forwards loading progress and the page title to the listener and answers file-chooser
     * requests with a picker started from the Activity.
     */
    public final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (listener != null) {
                listener.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.onTitle(title);
            }
        }

        //support file chooser
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The listener receives the request, but the view still runs its own picker
            // regardless.
            if (listener != null) {
                listener.onFileChooser(filePathCallback, fileChooserParams);
            }
            if (OfferWallWebView.this.filePathCallback != null) {
                OfferWallWebView.this.filePathCallback.onReceiveValue(null);
                OfferWallWebView.this.filePathCallback = null;
            }
            OfferWallWebView.this.filePathCallback = filePathCallback;
            String fileType = fileChooserParams.getAcceptTypes().length > 0 ? fileChooserParams.getAcceptTypes()[0] : "*/*";
            if (TextUtils.isEmpty(fileType)) {
                fileType = "*/*";
            }

            try {
                // The picker targets the shared images collection with the chosen MIME type, and
                // its result goes to the Activity under request code 101; nothing in this class
                // reads that result back into filePathCallback.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileType);
                Activity activity = null;
                if (OfferWallWebView.this.contextRef.get() instanceof Activity) {
                    activity = (Activity) OfferWallWebView.this.contextRef.get();
                }
                // context is activity
                if (activity != null) {
                    startActivityForResultSafely(activity, intent, 101);
                }
            } catch (ActivityNotFoundException e) {
                // When no activity can pick, the stored callback is dropped and false tells the
                // WebView that no chooser was shown.
                OfferWallWebView.this.filePathCallback = null;
                Toast.makeText(OfferWallWebView.this.contextRef.get(), "Cannot Open File Chooser", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }
    };

    public boolean openStoreLink(String url) {
        // While a launch is pending, every URL is reported as handled.
        if (handlingExternalUrl) {
            return true;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // A URL with no scheme makes scheme null, so this line throws, and the catch turns
            // that into false.
            if (scheme.equals("market") || scheme.equals("intent") || url.startsWith("https://play.google.com/store/apps/details")) {
                String pkg = uri.getQueryParameter("id");
                if (!TextUtils.isEmpty(pkg)) {
                    // The flag is set before launching, so calls that arrive while the store opens
                    // return true without starting a second launch.
                    handlingExternalUrl = true;
                    StoreLauncher.openStore(contextRef.get(), pkg);
                    if (listener != null) {
                        listener.onStoreOpen(url);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // logs the call and skips a null intent
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // logs the call and skips a null intent
    public static boolean startActivityIfNeededSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityIfNeeded(Landroid/content/Intent;I)Z");
        if (intent == null) {
            return false;
        }
        return activity.startActivityIfNeeded(intent, requestCode);
    }

    // logs the call and skips a null intent
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
