/*
 * Shows a popup ad page full-screen in a WebView and reports back to the caller whether it was
 * shown. onCreate sets up the window and sizes the container to the usable screen height. It then
 * wires the listeners and calls fetchAd, which sends a signed query and loads the returned landing
 * URL into the WebView. The WebView listeners and the request callbacks set mShowResult and
 * errorTips, and finish puts them into the result Intent. Lifecycle callbacks pass foreground,
 * background and disappear events to the page as JavaScript unless the WebView has
 * appearSuppressed set.
 */
package com.talriria.app.ui.fenreria;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fenreria.mediation.max.R;
import com.talriria.app.net.bean.FenreriaPopBean;
import com.talriria.app.ui.BaseActivity;
import com.talriria.app.ui.webview.CustomWebView;
import com.safedk.android.utils.Logger;

import app.callback.ResultCallback;
import app.config.CallbackAdapter;
import app.config.CancelableCall;
import app.config.GsonResponseParser;
import app.signing.SignedRequest;
import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppSession;
import ad.support.NetworkUtils;
import pelvotor.UrlFlagStore;
import screen.ScreenUtils;
import screen.StatusBarUtils;

public class FenreriaPopupActivity extends BaseActivity {

    private static final String TAG = "FenreriaPopupActivity";

    /**
     * Result extra keys read by the caller: SHOWRESULT holds a boolean, and SHOWR_ERROR_TIPS holds
     * a message that is added only when it is non-empty.
     */
    public static final String SHOWRESULT = "show.result";
    public static final String SHOWR_ERROR_TIPS = "show.error_tips";
    public static final String EXTRA_TRUSTED = "trusted";
    public static final String EXTRA_LINK = "link";
    private View mLoadingProgressView;
    private View mErrorView;
    private CustomWebView webView;
    private String errorTips;
    /**
     * Becomes true once the page reports that it is visible or that its secure state changed; the
     * error paths set it back to false before finishing.
     */
    private boolean mShowResult;

    /**
     * Returns without sending anything when the app settings or their Fenreria config are missing.
     * Otherwise it fills the request parameters and runs the call through CallbackAdapter, and the
     * results arrive in the ResultCallback below.
     */
    private void fetchAd() {
        if (UserSession.getAppSettings() == null) {
            return;
        }
        if (UserSession.getAppSettings().getFenreriaConfig() == null) {
            return;
        }
        UserSession.getAppSettings().getFenreriaConfig();
        SignedRequest request = new SignedRequest("api.fenreria.global", "/api/ig/sdk/popupbanner/query",
            "YOUR_APP_ID", "YOUR_APP_SECRET");
        long userId = 0L;
        // A null or non-numeric id makes parseLong throw NumberFormatException, so uid falls back
        // to 0.
        try {
            userId = Long.parseLong(AccountHelper.getUserId());
        } catch (NumberFormatException e) {
            userId = 0L;
        } finally {
            // The request is sent even when reading the user id fails.
            request.params.put("widgetId", 2485);
            request.params.put("platform", "android");
            request.params.put("advertiserId", AppSession.getGoogleAdId());
            request.params.put("uid", userId);
            request.params.put("appversion", "1.0.61");
            request.params.put("version", "0.0.0");
            request.params.put("scenes", "api_sdk_popupbanner");
            request.params.put("sdkVersion", "0.0.0");
            request.params.put("client", AppSession.extra7);
            request.params.put("country_code", AppSession.getCountryCode());

            CancelableCall call = SignedRequest.buildRequest(request);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    String value = (String) result;
                    // Each callback returns early once mDestoryed is set, so a late response
                    // cannot load into or finish a destroyed activity.
                    if (mDestoryed) {
                        return;
                    }
                    FenreriaPopBean bean = null;
                    // A parse failure is only printed; bean stays null and no page is loaded.
                    try {
                        bean = GsonResponseParser.gson.fromJson(value, FenreriaPopBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bean != null) {
                        UrlFlagStore.getInstance().addFlags(bean.getLanding(), 1L);
                        webView.loadStartUrl(bean.getLanding());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (mDestoryed) {
                        return;
                    }
                    // Error path: the ad counts as not shown, the server message goes back as the
                    // error tip, and the activity closes.
                    FenreriaPopupActivity.this.mShowResult = false;
                    FenreriaPopupActivity.this.errorTips = message;
                    FenreriaPopupActivity.this.finish();
                }

                @Override
                public void onComplete() {
                    if (mDestoryed) {
                        return;
                    }
                    // onComplete also closes the activity, with a fixed error tip that overwrites
                    // any errorTips value set earlier.
                    FenreriaPopupActivity.this.mShowResult = false;
                    FenreriaPopupActivity.this.errorTips = "http request error";
                    FenreriaPopupActivity.this.finish();
                }
            };
            call.requestCall.execute(new CallbackAdapter(call, callback));
        }
    }

    private void setListener() {
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view reloads the page only when a network is available;
                // otherwise the tap does nothing.
                if (NetworkUtils.isNetworkAvailable(FenreriaPopupActivity.this)) {
                    webView.reload();
                }
            }
        });
        webView.setOnActionListener(new CustomWebView.WebActionListener() {

            @Override
            public void onLoadingChanged(boolean isInLoading) {

            }

            @Override
            public void onPageError() {

            }

            @Override
            public void onReceivedError(boolean forMainFrame, int errorCode, String description, String failingUrl) {
                mLoadingProgressView.setVisibility(View.GONE);
            }

            // Both a visibility change and a secure change count as the ad having been shown: the
            // spinner hides and mShowResult becomes true.
            @Override
            public void onPageVisibilityChanged(boolean visible) {
                mLoadingProgressView.setVisibility(View.GONE);
                mShowResult = true;
            }

            @Override
            public void onPageStarted() {
                tryCloseActivity();
            }

            @Override
            public void onSecureChanged(boolean secured) {
                boolean canBack = webView.canGoBack();
                mLoadingProgressView.setVisibility(View.GONE);
                mShowResult = true;
            }

            @Override
            public void onTitleReceived(String title) {

            }

            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                return false;
            }
        });
    }

    /**
     * Calls the base class back handling directly, which skips the WebView history check in this
     * class's onBackPressed.
     */
    private void tryCloseActivity() {
        super.onBackPressed();
    }

    /**
     * Any call to finish lands here, so the caller always gets RESULT_OK; whether the ad showed is
     * carried in SHOWRESULT, not in the result code.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(SHOWRESULT, mShowResult);
        if (!TextUtils.isEmpty(errorTips)) {
            data.putExtra(SHOWR_ERROR_TIPS, errorTips);
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history and leaves the activity only when there is
        // no page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            tryCloseActivity();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_ad_activity_fenreria_popup);

        // The window goes full-screen, draws into the display cutout on API 28 and above, and has
        // a transparent status bar that the content is drawn behind.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        FrameLayout mLayout = findViewById(R.id.framelayout);

        // The WebView is added at index 0 so it is drawn beneath the error and loading views that
        // come from the layout.
        webView = new CustomWebView(this);
        mLayout.addView(webView, 0, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mErrorView = findViewById(R.id.vLinkPageError);
        mErrorView.setVisibility(View.GONE);
        mLoadingProgressView = (View) findViewById(R.id.loading_progress);

        webView.bindActivity(this, mErrorView, null);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setBackgroundColor(0);
        setListener();
        // The container height starts as the screen height from ScreenUtils, loses the navigation
        // bar height when a bar is detected, and gains the status bar height on cutout screens.
        // Example: a height of 2400 with a 126 px bar and a 90 px status bar on a notched screen
        // gives 2400 - 126 + 90 = 2364.
        int[] screenSize = ScreenUtils.getScreenSize(this);
        int height = screenSize[1];

        String MANUFACTURER = Build.MANUFACTURER;
        if (MANUFACTURER == null) {
            MANUFACTURER = "";
        }

        boolean hasNavBar = false;

        // Navigation bar detection: a xiaomi device with force_fsg_nav_bar set counts as having
        // none. A vivo device with navigation_gesture_on set counts as having one. Any other
        // device has one when the real display height differs from the usable height.
        if (!("xiaomi".equalsIgnoreCase(MANUFACTURER)
            && (Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0))) {
            if ("vivo".equalsIgnoreCase(MANUFACTURER)
                && (Settings.Secure.getInt(getContentResolver(), "navigation_gesture_on", 0) != 0)) {
                hasNavBar = true;
            } else {
                Display display = getWindowManager().getDefaultDisplay();

                Point size = new Point();
                Point realSize = new Point();
                display.getSize(size);
                display.getRealSize(realSize);
                hasNavBar = realSize.y != size.y;
            }
        }

        // Leave out the navigation bar height when one is shown
        if (hasNavBar) {
            int navHeightId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int navHeight = getResources().getDimensionPixelSize(navHeightId);
            height = height - navHeight;
        }

        boolean hasNotchScreen = false;
        try {
            Resources res = getResources();
            // A non-empty platform cutout spec string marks the device as notched; a missing
            // resource or any exception leaves the flag false.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");

            String spec = null;
            if (resourceId > 0) {
                spec = res.getString(resourceId);
            }

            if (spec != null && !TextUtils.isEmpty(spec)) {
                hasNotchScreen = true;
            }
        } catch (Exception e) {
            hasNotchScreen = false;
        }

        // On screens with a display cutout the layout also covers the status bar area
        if (hasNotchScreen) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            height = statusHeight + height;
        }

        // The computed height is written into the container's existing LayoutParams before the
        // first layout pass.
        mLayout.getLayoutParams().height = height;
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // The request is sent last, so the WebView and its listeners are ready before any result
        // arrives.
        fetchAd();
    }

    /**
     * Opens the system Settings screen; NEW_TASK allows it to be started from a Context that is
     * not an activity.
     */
    public static void startNetworkSettingActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForIntent(context, intent);

    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent and has JavaScript turned off before it is
        // destroyed, and the field is then nulled, so nothing may use it after this point.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page lifecycle events go out as JavaScript calls only while appearSuppressed is false;
        // the notifyAppear call in onResume is not gated this way.
        if (!webView.appearSuppressed) {
            webView.evaluateJs("vnnative.ondisappear");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.notifyAppear();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!webView.appearSuppressed) {
            webView.evaluateJs("vnnative.onforeground");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!webView.appearSuppressed) {
            webView.evaluateJs("vnnative.onbackground");
        }
    }

    public static void startActivityForIntent(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored; the log line before it runs either way.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
