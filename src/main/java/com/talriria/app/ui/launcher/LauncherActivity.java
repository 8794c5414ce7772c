/*
 * The splash screen. It starts device registration on a background thread, requests a splash ad
 * once registration is configured, and schedules a move to the main screen after three seconds.
 * Moving on requires a configured registration, no splash ad currently on screen, and not having
 * moved already. In the directly-close variant the activity just finishes instead. When
 * registration completes, the callback loads server config, reports pending deeplinks, initializes
 * the ad SDKs, requests the ad and reschedules the move for the rest of the three seconds; if
 * registration is not configured, a retry dialog appears. The screen also counts consecutive
 * launch days for 3- and 7-day analytics events.
 */
package com.talriria.app.ui.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MainActivity;
import com.talriria.app.MyApplication;
import com.talriria.app.R;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdObjectStyle;
import com.talriria.app.ui.BaseActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.safedk.android.utils.Logger;

import java.io.IOException;

import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

import app.config.GsonResponseParser;

import app.user.AccountHelper;

import http.HttpClient;

import app.fenreria.ui.ServerConfigLoader;
import app.fenreria.ui.UserRegisterManager;

import app.fenreria.state.ContinuousActiveBean;

import app.api.RequestParams;

import app.callback.ResultCallback;

import app.deeplink.DeeplinkReportManager;
import app.deeplink.DeeplinkReporter;

import app.prefs.Preferences;

import browser.tabs.CustomTabsManager;

public class LauncherActivity extends BaseActivity implements LauncherSspAdFragment.SplashAdCallback{
    /**
     * Extra keys read in onCreate and onNewIntent. One chooses close-instead-of-navigate, and the
     * other carries the screen to open after the splash.
     */
    private static final String EXRA_DIRECTLY_CLOSE = "exra.directly.close";
    private static final String EXRA_DEST_INTENT = "dest_intent";
    /**
     * Minimum time in milliseconds the splash stays before toMainRunnable moves on.
     */
    private static final long STAY_TIME = 3000;
    private static final String TAG = "LauncherActivity";

    /**
     * fetchSplashAdvert moves the status from 0 to 1, and a valid response sets 2. The ad fragment
     * callbacks set 3 when the ad appears and 4 on click, and a skip goes back to 0. Navigation is
     * refused while the status is 3.
     */
    private static final int SPL_AD_DEFAULT = 0; //默认
    private static final int SPL_AD_ALREDY_REQUEST = 1;//已请求
    private static final int SPL_AD_REQUEST_SUC = 2; //数据请求完成
    private static final int SPL_AD_SHOWING = 3; //正在展示
    private static final int SPL_AD_CLICKED = 4; //已点击

    private boolean directlyClose;
    private Intent mDestIntent;
    private LottieAnimationView logoAni;
    private long createTime;
    /**
     * An ad that arrives while this is false is parked in mAdvertBean and shown from onResume.
     */
    private boolean mResumed; //onresume 后
    private AdvertBean mAdvertBean;
    private int splashAdvertStatus = SPL_AD_DEFAULT;
    /**
     * toMainRunnable can be posted twice, from onCreate and from onRegistered, and the skip and
     * resume paths also navigate. This flag makes sure only the first of these starts the next
     * screen.
     */
    private boolean alreadyToMain;

    public static Intent buildIntent(Context context, boolean directlyClose) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra(EXRA_DIRECTLY_CLOSE, directlyClose);
        return intent;
    }

    public static Intent buildIntent(Context context, Intent destIntent) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra(EXRA_DEST_INTENT, destIntent);
        return intent;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        directlyClose = getIntent().getBooleanExtra(EXRA_DIRECTLY_CLOSE, false);
        logoAni = findViewById(R.id.logo_ani);

        mDestIntent = getIntent().getParcelableExtra(EXRA_DEST_INTENT);

        // If an earlier launch already configured registration, the ad is requested immediately.
        // Otherwise the request waits for onRegistered, and the status guard in fetchSplashAdvert
        // stops a second request.
        startRegister();
        if (UserRegisterManager.getInstance().isConfigured()) {
            fetchSplashAdvert();
        }
        createTime = System.currentTimeMillis();
        mHandler.postDelayed(toMainRunnable, STAY_TIME); //只停留 3s

        checkContinuousActive();
    }

    private void checkContinuousActive() {

        // Both flags persist across launches. Once both events have been logged, the check ends
        // here on every later launch.
        boolean continuous_7 = Preferences.getBoolean("key_reported_continuous_active_7", false);
        boolean continuous_3 = Preferences.getBoolean("key_reported_continuous_active_3", false);
        if(continuous_3 && continuous_7){
            return ;
        }
        ContinuousActiveBean continuousActive = Preferences.getObject("key_continuous_active", ContinuousActiveBean.class);
        // Whole days since the epoch in UTC. 1000*3600*24 is 86400000, which fits in an int.
        long currentDayTime = System.currentTimeMillis()/(1000*3600*24);
        if(continuousActive != null){
           // Worked trace: the first launch stores heapday 1. The next day finds heapday 1, logs
           // nothing, and stores 2. The third consecutive day finds 2 and logs the 3-day event.
           // The seventh day finds 6 and logs the 7-day event, then returns without storing, so
           // that record stays unchanged.
           if(currentDayTime == continuousActive.getMarkDay()+1){
               //连续激活，更新连续激活天数和mark点
               if(continuousActive.getHeapday()>=6 && !continuous_7){
                   Preferences.putBoolean("key_reported_continuous_active_7",true);
                   AppsFlyerLib.getInstance().logEvent(this, "continuous_active_7",null);
                   return;
               }else if(continuousActive.getHeapday()>=2 && !continuous_3){
                   AppsFlyerLib.getInstance().logEvent(this, "continuous_active_3",null);
                   Preferences.putBoolean("key_reported_continuous_active_3",true);
               }

               continuousActive.setHeapday(continuousActive.getHeapday() + 1);
               continuousActive.setMarkDay(currentDayTime);
               Preferences.putObject("key_continuous_active", continuousActive);
            } else if (currentDayTime > continuousActive.getMarkDay() + 1) {
               //中断后重新计算连续激活
               continuousActive.setHeapday(1);
               continuousActive.setMarkDay(currentDayTime);
               Preferences.putObject("key_continuous_active", continuousActive);
            }

        }else{
            ContinuousActiveBean continuousActive1 = new ContinuousActiveBean();
            continuousActive1.setMarkDay(currentDayTime);
            continuousActive1.setHeapday(1);
            Preferences.putObject("key_continuous_active", continuousActive1);
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper. It
     * handles no messages and is used only to post runnables, including the hop back from the
     * registration thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);

        }
    };
    private Runnable toMainRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDestoryed) {
                return;
            }
            if (directlyClose) {
                // In directly-close mode, the activity is not closed while an ad is on screen.
                // onSplashAdSkip closes it once the ad ends.
                if (splashAdvertStatus != SPL_AD_SHOWING) { //没正在显示开屏广告
                    finish();
                }
            } else {
                toMainActivity();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed navigation from running after the activity is gone.
        mHandler.removeCallbacks(toMainRunnable);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the destination is replaced. The directly-close flag keeps the value read in
        // onCreate.
        mDestIntent = intent.getParcelableExtra(EXRA_DEST_INTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        // The logo is hidden once an ad fragment is shown, so its animation is only paused and
        // resumed while it is visible.
        if (logoAni.getVisibility() == View.VISIBLE) {
            logoAni.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        if (logoAni.getVisibility() == View.VISIBLE) {
            logoAni.playAnimation();
        }
        // The parked ad is cleared before it is shown, so it is displayed only once.
        if (mAdvertBean != null) {
            AdvertBean advert = mAdvertBean;
            mAdvertBean = null;
            showSplashAdvert(advert);
        }
        // Coming back after opening the ad's target continues to the main screen.
        if(splashAdvertStatus==SPL_AD_CLICKED){
            //广告点击归来
            toMainActivity();
        }
    }

    @Override
    public void onBackPressed() { } // 启动页不响应返回键

    private UserRegisterManager.RegisterCallback mRegisterRespone = new UserRegisterManager.RegisterCallback() {

        @Override
        public void onRegistered() {
            // Registration may finish after the activity was destroyed, so the callback does
            // nothing then.
            if (mDestoryed) {
                return;
            }
            if (UserRegisterManager.getInstance().isConfigured()) {
                ServerConfigLoader.getInstance().fetchConfig(); //获取服务器后台配置
                MyApplication application = MyApplication.getInstance();
                DeeplinkReporter reporter = application.getDeferredDeepLink();
                if (reporter != null && UserRegisterManager.getInstance().isConfigured()) {
                    ((DeeplinkReportManager) reporter).reportPendingDeeplinks();
                }
                //广告初始化渠道sdk

                MyApplication.getInstance().initSdkAd();
                fetchSplashAdvert();
                // Keeps the total stay at three seconds: if registration finished 1200 ms after
                // onCreate, the delay is 1800 ms. After 3500 ms it is clamped to 0, so navigation
                // runs right away.
                long delay = STAY_TIME -(System.currentTimeMillis() - createTime);
                delay = delay > 0 ? delay : 0;
                mHandler.postDelayed(toMainRunnable, delay);
            } else {
                // Registration finished but the app is not configured, so no navigation is
                // scheduled until the user retries.
                showRetryDialog();
            }
        }
    };

    private void fetchSplashAdvert() {
        // Only a call made in the default state sends a request, so the call in onRegistered is
        // ignored when onCreate already asked.
        if(splashAdvertStatus != SPL_AD_DEFAULT){
            //都需要判断状态
            return;
        }
        splashAdvertStatus = SPL_AD_ALREDY_REQUEST; //请求中

        ResultCallback callback = new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                AdvertBean advert = (AdvertBean) o;
                if (mDestoryed) {
                    return;
                }
                // An ad with an invalid structure is dropped. The status stays at requested, so no
                // further request is made and the timed navigation proceeds.
                if (advert.isStructAvalid()) {
                    splashAdvertStatus = SPL_AD_REQUEST_SUC; //请求成功
                    if (mResumed) {
                        mAdvertBean = null;
                        showSplashAdvert(advert);
                        if(advert.getAdObject() !=null && advert.getAdObject().getLink()!=null){
                            String url = advert.getAdObject().getLink().getUrl();
                            int openType = advert.getAdObject().getLink().getOpenType();
                            // For open type 0 with an http or https link, the URL is handed to the
                            // custom tabs helper ahead of any click.
                            if(!TextUtils.isEmpty(url) && openType == 0
                            && ((URLUtil.isHttpUrl(url)) || URLUtil.isHttpsUrl(url))){
                                CustomTabsManager.getInstance(LauncherActivity.this)
                                        .mayLaunchUrl(LauncherActivity.this,advert.getAdObject().getLink().getUrl());
                            }
                        }
                    } else {
                        mAdvertBean = advert;
                    }
                }

            }

            // Request failures are ignored. The scheduled runnable still leaves the splash on
            // time.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onComplete() {
            }
        };
        // The host comes from AccountHelper. The body is the parameters as JSON, and the parser
        // maps the response's data field to an AdvertBean.
        StringBuilder sb = new StringBuilder();
        sb .append("https://")
                .append(AccountHelper.getSspHost2())
                .append("/advert/splash");
        String url = sb.toString();

        RequestParams params = new RequestParams(url);
        HttpClient.request(url, params.toJson().toString(), new GsonResponseParser<>(AdvertBean.class, new String[]{"data"}), callback);
    }

    /**
     * The dialog cannot be cancelled, so retrying is the only way forward. The retry reuses the
     * same callback, which either schedules navigation or shows this dialog again.
     */
    private void showRetryDialog() {
        new AlertDialog.Builder(LauncherActivity.this)
                .setMessage(R.string.pleaseRestart)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserRegisterManager.getInstance().start(mRegisterRespone,
                                AppSession.getDeviceInfoJson(), AppSession.getNetworkInfoJson());
                    }
                })
                .setCancelable(false)
                .show();
    }

    private void startRegister() {

        // A device id is created and stored only when none exists yet.
        String did = AppSession.getDid();
        if (TextUtils.isEmpty(did)) {
            try {
                did = AppUtils.getOrCreateUuid(this);
            } catch (RuntimeException e) {
                e.getMessage();
            }
            Preferences.putString("key.did", did);
        }

        // start to register
        new Thread() {

            @Override
            public void run() {
                try {
                    Context context = MyApplication.getInstance();
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // If any of the three lookup failures occurs, the ad ID stays as it was and
                    // registration still starts below.
                    AppSession.googleAdId = adInfo.getId();
                    Preferences.putString("key.google_ad_id", AppSession.googleAdId);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                // The installer package is read only when it is not already set, and any failure
                // is ignored.
                if (TextUtils.isEmpty(AppSession.extra1)) {
                    try {
                        PackageManager pm = getPackageManager();
                        AppSession.extra1 = pm.getInstallerPackageName(getPackageName());
                    } catch (Throwable t) {
                        t.fillInStackTrace();
                    }
                }
                // Registration is started back on the main thread through the main-looper handler.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        UserRegisterManager.getInstance().start(mRegisterRespone,
                                AppSession.getDeviceInfoJson(), AppSession.getNetworkInfoJson());
                    }
                });

            }
        }.start();
    }

    private void toMainActivity() {
        // For example, if the timer fires while an ad is on screen, nothing happens here. The skip
        // callback calls this again once the ad ends.
        if (UserRegisterManager.getInstance().isConfigured() && splashAdvertStatus != SPL_AD_SHOWING && !alreadyToMain) {
            if (mDestIntent != null) {
                try {
                    startActivityWithLog(LauncherActivity.this,mDestIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    startActivityWithLog(LauncherActivity.this, new Intent(LauncherActivity.this, MainActivity.class));
                }
            } else {
                startActivityWithLog(LauncherActivity.this, new Intent(LauncherActivity.this, MainActivity.class));
            }
            finish();
            alreadyToMain = true;
        }
    }

    /**
     * Each radio choice stores a two-letter code through setSessionValue and closes the dialog.
     * Any dismissal, including the back key with nothing chosen, then starts registration.
     */
    private void showSelCountryDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_content_sel_country, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //选择国家后进行注册
                UserRegisterManager.getInstance().start(mRegisterRespone, AppSession.getDeviceInfoJson(), AppSession.getNetworkInfoJson());
            }
        });
        RadioGroup radioGroup = dialogView.findViewById(R.id.content_radgroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_id:
                        AccountHelper.setSessionValue("id");
                        dialog.dismiss();
                        break;

                    case R.id.btn_ph:
                        AccountHelper.setSessionValue("ph");
                        dialog.dismiss();
                        break;

                    case R.id.btn_my:
                        AccountHelper.setSessionValue("my");
                        dialog.dismiss();
                        break;

                    case R.id.btn_vn:
                        AccountHelper.setSessionValue("vn");
                        dialog.dismiss();
                        break;

                    case R.id.btn_br:
                        AccountHelper.setSessionValue("br");
                        dialog.dismiss();
                        break;

                    case R.id.btn_mx:
                        AccountHelper.setSessionValue("mx");
                        dialog.dismiss();
                        break;

                    case R.id.btn_bd:
                        AccountHelper.setSessionValue("bd");
                        dialog.dismiss();
                        break;
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onSplashAdLoaded() {

    }

    @Override
    public void onSplashOpenAd(SspAdvertBean advertBean) {
        // Navigation waits for onResume, where the clicked status sends the user on after they
        // return.
        splashAdvertStatus = SPL_AD_CLICKED; //广告点击了
        AppUtils2.handleAdClick(advertBean);
    }

    @Override
    public void onSplashAdShowed() {
        // While an ad is showing, toMainActivity and the directly-close path both hold back.
        splashAdvertStatus = SPL_AD_SHOWING; //开始显示了
    }

    @Override
    public void onSplashAdSkip() {
        // Resetting to default lifts the showing block, so toMainActivity can proceed.
        splashAdvertStatus = SPL_AD_DEFAULT; //跳过了
        if (directlyClose) {
            finish();
        } else {
            toMainActivity();
        }
    }

    /**
     * Only SSP ads with a splash image or video style get a fragment. Any other ad is ignored, and
     * the logo keeps animating.
     */
    private void showSplashAdvert(AdvertBean advert) {
        LauncherSspAdFragment fragment = null;
        if (advert instanceof SspAdvertBean) {
            AdObjectStyle style = AdObjectStyle.fromStyleId(advert.getStyleId());
            if (AdObjectStyle.SPLASH_IMG == style || AdObjectStyle.SPLASH_VIDEO== style) {
                AdvertBean.AdConfig adConfig = advert.getConfig();
                int showTime = adConfig != null ? adConfig.getShowTime() : 0;
                // A missing config or a non-positive value falls back to 5 seconds. A configured 3
                // stays 3.
                showTime = showTime > 0 ? showTime : 5;
                fragment = LauncherSspAdFragment.newInstance((SspAdvertBean) advert, showTime);
            }
        }

        if (fragment != null) {
            // Allows the commit even after the activity's state was saved, for example when the ad
            // arrives while onResume is showing a parked ad.
            getSupportFragmentManager().beginTransaction().replace(R.id.ad_launcher_container, fragment).commitAllowingStateLoss();
            logoAni.cancelAnimation();
            logoAni.setVisibility(View.GONE);
        }
    }
    /**
     * Logs a fixed message and then starts the activity. A null intent is ignored.
     */
    public static void startActivityWithLog(Activity context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return ;
        }
        context.startActivity(intent);
    }
}
