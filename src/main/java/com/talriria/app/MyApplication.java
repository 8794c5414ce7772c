/*
 * Sets up the process at startup and tracks activities across its lifetime. attachBaseContext
 * stores the singleton and gives non-main processes their own WebView data directory before
 * MultiDex installs. onCreate then runs init, which sets up the HTTP client, preferences, image
 * pipeline, AppsFlyer, stats, ad SDKs, receivers, push registration and offer wall. After that,
 * papreBaseConifg fills AppSession with device and locale values, and the deep-link listener is
 * subscribed. The lifecycle callback counts started activities to detect foreground and background
 * changes. When the app returns after a long absence it relaunches the launcher, and when it goes
 * to the background it flushes pending deep-link reports and queued image work. Shared state is
 * published through static fields such as AppSession, AppGlobals and the various manager
 * singletons.
 */
package com.talriria.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.fcm.NotificationActivity;
import com.talriria.app.net.AdvertDataJsonAdapter;
import com.talriria.app.net.bean.PersonalTabConfig;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.net.bean.ad.SspAdvertCfg;
import com.talriria.app.offwall.OfferWallManager;
import com.talriria.app.statsevent.ImageRequestStat;
import com.talriria.app.statsevent.RequestApiStat;
import com.talriria.app.ui.launcher.LauncherActivity;
import com.talriria.app.ui.webview.offline.OfflineManager;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.xb.jni.Encrypt;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import app.fenreria.ui.UserRegisterManager;
import app.adid.ContextHolder;
import app.adid.Region;
import app.adid.RegionChecker;
import app.adid.ReceiverRegistrar;
import app.dalsanex.DalsaNexManager;
import app.dalsanex.TaskTimer;
import app.api.CacheSizeSupplier;
import app.cache.ActivationTracker;
import app.cache.AdvertApi;
import app.cache.AdvertCacheInit;
import app.cache.CalendarHelper;
import app.collections.ArrayUtils;
import app.config.AppGlobals;
import app.config.SignatureInterceptor;
import app.config.TypeAdapterEntry;
import app.deeplink.AdSdkManager;
import app.deeplink.AppsFlyerDeeplinkListener;
import app.deeplink.DeeplinkReportManager;
import app.deeplink.DeeplinkReporter;
import app.deeplink.DeeplinkReporterHolder;
import app.log.PushLogger;
import app.notice.NotifyManager;
import app.params.ParamProvider;
import app.playback.PlaybackState;
import app.prefs.Preferences;
import app.prefs.PrefsStore;
import app.push.MiPushSettings;
import app.push.PushCallback;
import app.push.PushOperationChecker;
import app.receiver.PullNotifyReceiver;
import app.sdk.SdkListener;
import app.sdk.SdkManager;
import app.user.AccountHelper;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.LocaleMapper;
import ad.click.AdClickHandler;
import max.MaxAdapter;
import ad.mintegral.MintegralAdProvider;
import ad.pangle.PangleAdPlugin;
import browser.cache.BrowserPackageCache;
import browser.tabs.CustomTabsManager;
import device.identity.DeviceIdLookup;
import device.identity.MacAddressLookup;
import pelvotor.CookieFlusher;
import net.melvirex.probe.NetworkMonitor;
import net.melvirex.probe.ProtoMessage;
import net.melvirex.probe.PushJobScheduler;
import ad.support.UidStore;
import push.NetworkUtils;
import ui.image.ControllerFactory;
import ui.image.ControllerProvider;
import ui.image.cache.ClearAllPredicate;
import ui.image.disk.DiskCacheSettings;
import ui.image.listener.BaseImageListener;
import ui.image.listener.ImageListener;
import ui.image.result.CachedImageResult;
import com.facebook.soloader.nativeloader.SystemDelegate;
import util.flags.NativeFlags;
import util.log.LogWriter;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.imagepipeline.systrace.FrescoSystrace;
import ad.cpi.CpiAdManager;
import ad.config.AppAdSlots;

public class MyApplication extends MultiDexApplication
    implements AppGlobals.AppConfig {
  private static final String TAG = "MyApplication";

  /**
   * Holds the DeeplinkReportManager created in init; it is null until init runs, which is why
   * getDeferredDeepLink checks it.
   */
  private DeeplinkReporterHolder mSdkInitializer;
  /**
   * Set once initSdkAd has built SdkManager, so the manager is never built twice.
   */
  private boolean haveInitedAd;

  /**
   * Assigned in attachBaseContext, so getInstance returns null only before the base context is
   * attached.
   */
  private static MyApplication sInstance;

  /**
   * Cache for getAppProcessName; it stays null if reading the name failed, so the read is retried
   * on the next call.
   */
  private String mProcessName;

  /**
   * Number of activities between onStart and onStop. Going from 0 to 1 marks the move to
   * foreground, and dropping below 1 marks the move to background.
   */
  private int activityStartCount;
  /**
   * Activities between onCreate and onDestroy, in creation order; each is held strongly until it
   * is destroyed.
   */
  private ArrayList<Activity> activitiesCreated = new ArrayList<>();
  /**
   * Holds the last resumed activity weakly so it is not kept alive; the reference is cleared on
   * pause.
   */
  private WeakReference<Activity> resumedActivity;

  /**
   * Millisecond timestamps of the last foreground and background transitions; their difference
   * decides whether the launcher is relaunched.
   */
  private long toForegroundTime;
  private long toBackgroundTime;

  /**
   * Thread that reads the MAC address and device id; it is set back to null when the thread
   * finishes or when the 10 s timeout interrupts it.
   */
  private Thread mDeviceThread;

  /**
   * Returns null before the first resume, after a pause, or once the activity has been garbage
   * collected.
   */
  public Activity getResumeActivity() {
    if (resumedActivity != null) {
      return resumedActivity.get();
    }
    return null;
  }

  /**
   * Receives screen on, screen off and user-present broadcasts; it is registered in init and
   * unregistered in onTerminate.
   */
  private final PullNotifyReceiver mScreenOnReceiver = new PullNotifyReceiver();

  /**
   * A single callback object, registered in onCreate before any activity exists, so every activity
   * in the process passes through it.
   */
  private ActivityLifecycleCallbacks activityCallback =
      new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
          // Every created activity is recorded, so isSplashCreated and numCreatedActivities
          // reflect all activities not yet destroyed.
          activitiesCreated.add(activity);
          // Matched by class name, and limited to the three offer-wall activities that
          // addOfferWallFeedbackIcon knows a URL key for.
          if (activity.getClass().getName().equals("com.tapjoy.MTJAdUnitActivity")
              || activity.getClass().getName().equals("com.fyber.ads.ofw.OfferWallActivity")||activity.getClass().getName().equals("com.xb.xb_offerwall.WebActivity")) {
            addOfferWallFeedbackIcon(activity);
          }
        }

        @Override
        public void onActivityStarted(Activity activity) {
          activityStartCount++;

          // Only the first started activity counts as a return to the foreground; later starts
          // while visible skip this block.
          if (activityStartCount == 1) {
            toForegroundTime = System.currentTimeMillis();
            // Relaunches the launcher only when all of these hold: the app was away at least 15
            // minutes (15*60*1000 = 900000 ms), the returning activity is neither the launcher nor
            // the notification screen, and more than 800 ms have passed since
            // UidStore.uidTimestamp. For example, opening a detail screen after 20 minutes away
            // restarts at LauncherActivity. On the very first start toBackgroundTime is 0, so the
            // time test passes.
            if (!(activity instanceof LauncherActivity)
                && !(activity instanceof NotificationActivity)
                && (System.currentTimeMillis() - UidStore.uidTimestamp) > 800
                && (toForegroundTime - toBackgroundTime) >= 15 * 60 * 1000) {
              Intent intent = LauncherActivity.buildIntent(activity, true);
              // An activity started from an Application context needs FLAG_ACTIVITY_NEW_TASK,
              // otherwise Android throws.
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
              startActivity(intent);
            }
            MyApplication application = MyApplication.this;
            // Creates the shared DalsaNexManager lazily if nothing has created it yet.
            if (DalsaNexManager.instance == null) {
              DalsaNexManager.instance = new DalsaNexManager(application);
            }
            DalsaNexManager installManager = DalsaNexManager.instance;
            // Cancel the timers of install tasks that are no longer running
            Iterator<String> iterator = installManager.timers.keySet().iterator();
            while (iterator.hasNext()) {
              String key = iterator.next();
              TaskTimer taskTimer = installManager.timers.get(key);
              // Entries with a null timer or an active task are kept. Removal goes through the
              // iterator rather than the map, so the key set can be changed while it is being
              // walked.
              if (taskTimer == null || taskTimer.task.isActive()) {
                continue;
              }
              taskTimer.timer.cancel();
              iterator.remove();
            }
          }

          // Each launcher start sends pending deep-link reports, but only once user registration
          // is configured.
          if (activity instanceof LauncherActivity) {
            DeeplinkReporter deferredDeepLink = MyApplication.getInstance().getDeferredDeepLink();
            if (deferredDeepLink != null && UserRegisterManager.getInstance().isConfigured()) {
              ((DeeplinkReportManager) deferredDeepLink).reportPendingDeeplinks();
            }
          }
        }

        @Override
        public void onActivityResumed(Activity activity) {
          // Every resume replaces the reference, so it always points at the most recent resumed
          // activity.
          resumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
          resumedActivity.clear();
        }

        @Override
        public void onActivityStopped(Activity activity) {
          activityStartCount--;

          // Below 1 no activity is visible. The background time is recorded, pending deep-link
          // reports are sent whether or not registration is configured, and queued image work is
          // cleared.
          if (activityStartCount < 1) {
            toBackgroundTime = System.currentTimeMillis();
            DeeplinkReporter deferredDeepLink = MyApplication.getInstance().getDeferredDeepLink();
            if (deferredDeepLink != null) {
              ((DeeplinkReportManager) deferredDeepLink).reportPendingDeeplinks();
            }

            // The advert API is only touched once initFresco has marked the pipeline initialized;
            // the same predicate is applied to both queues.
            if (ControllerFactory.initialized) {
              AdvertApi advertApi = ControllerFactory.getAdvertApi();
              ClearAllPredicate clearAll = new ClearAllPredicate(advertApi);
              advertApi.pendingQueue.removeAll(clearAll);
              advertApi.encodedQueue.removeAll(clearAll);
            }
            // Only a request to the VM on going to the background; a collection may or may not
            // follow.
            System.gc();
          }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
          // Keeps activitiesCreated in step with the activities that are still alive.
          activitiesCreated.remove(activity);
        }
      };

  /**
   * Looks up the feedback URL configured in AppSession.offerwallFeedBack for the matching
   * offer-wall class and overlays a button that opens it. The method returns without changes when
   * there is no config or URL, and it logs any exception so activity creation is not broken.
   */
  private void addOfferWallFeedbackIcon(final Activity activity) {
    try {
      String name = activity.getClass().getName();
      PersonalTabConfig.OfferwallFeedBack feedBack = AppSession.offerwallFeedBack;
      if (feedBack == null) {
        return;
      }
      // Each check fires only for its own class name, so at most one branch sets the URL.
      String url = "";
      if (name.equals("com.fyber.ads.ofw.OfferWallActivity") && feedBack.getFyber() != null
          && !TextUtils.isEmpty(feedBack.getFyber().getUrl())) {
        url = feedBack.getFyber().getUrl();
      }
      if (name.equals("com.tapjoy.MTJAdUnitActivity") && feedBack.getTapjoy() != null
          && !TextUtils.isEmpty(feedBack.getTapjoy().getUrl())) {
        url = feedBack.getTapjoy().getUrl();
      }
      if (name.equals("com.xb.xb_offerwall.WebActivity") && feedBack.getXbnet() != null
          && !TextUtils.isEmpty(feedBack.getXbnet().getUrl())) {
        url = feedBack.getXbnet().getUrl();
      }
      if (TextUtils.isEmpty(url)) {
        return;
      }
      final String feedbackUrl = url;
      // Posted to the handler of the calling thread, which is the main thread for lifecycle
      // callbacks. The button is therefore added after onCreate returns and the activity's content
      // has been set.
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          Button button = new Button(activity);
          button.setBackgroundResource(2131689580);
          float density = activity.getResources().getDisplayMetrics().density;
          // A 60 dp square. At density 3.0 this gives 180 px, with a 60 px right margin and a 420
          // px bottom margin.
          int size = (int) (60.0F * density);
          FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
          params.gravity = Gravity.BOTTOM | Gravity.END;
          params.setMargins(0, 0, (int) (20.0F * density), (int) (density * 140.0F));
          button.setOnClickListener(new AdClickHandler(activity, feedbackUrl, 0));
          // addContentView lays the button over the existing content, and bringToFront keeps it
          // above its siblings.
          activity.getWindow().addContentView(button, params);
          button.bringToFront();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Recreates the WebView data lock file when it cannot be locked
  @TargetApi(28)
  private void tryLockOrRecreateFile(Context context, String suffix) {
    // Path follows the WebView data layout, using the per-process suffix from webviewSetPath;
    // nothing is done when the lock file does not exist.
    final String lockPath = context.getDataDir().getAbsolutePath() + "/app_webview" + suffix + "/webview_data.lock";
    final File lockFile = new File(lockPath);
    if (lockFile.exists()) {
      try (final RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw")) {
        // A non-null lock means no other process holds the file, so the lock is released at once
        // and the file kept. tryLock returns null when another program holds it.
        FileLock lock = randomAccessFile.getChannel().tryLock();
        if (lock != null) {
          lock.close();
        } else {
          // Deletes and recreates an empty lock file; if the delete fails, createFile does
          // nothing.
          boolean deleted = lockFile.delete();
          this.createFile(lockFile, deleted);
        }
      } catch (Exception e) {
        e.printStackTrace();
        // Any error, including OverlappingFileLockException when this VM already holds the lock,
        // leads to the same delete-and-recreate attempt.
        boolean deleted = false;
        if (lockFile.exists()) {
          deleted = lockFile.delete();
        }

        this.createFile(lockFile, deleted);
      }
    }
  }

  /**
   * Creates the file only when the earlier delete succeeded and the file is still absent; failures
   * are logged and ignored.
   */
  private void createFile(final File file, final boolean flag) {
    try {
      if (flag && !file.exists()) {
        file.createNewFile();
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * On Android 9 and later, a process whose name differs from the package gets its own WebView
   * data suffix, and then that directory's lock file is checked. For example, process "pkg:push"
   * gets suffix "_pkg:push". The main process keeps the default directory with an empty suffix.
   */
  public void webviewSetPath(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        String processName = getProcessName();
        String suffix;
        if (!TextUtils.equals(context.getPackageName(), processName)) {
          if (TextUtils.isEmpty(processName)) {
            processName = context.getPackageName();
          }

          // The suffix must be set before any WebView is created in this process, which is why
          // this runs from attachBaseContext. If the name cannot be read, the package name is used
          // instead.
          WebView.setDataDirectorySuffix(processName);
          suffix = "_" + processName;
        } else {
          suffix = "";
        }

        tryLockOrRecreateFile(context, suffix);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs before onCreate. sInstance is set first so getInstance works from here on, and the
   * WebView suffix is applied before anything can create a WebView.
   */
  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    sInstance = this;
    webviewSetPath(base);
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    Logger.d("SafeDK|SafeDK: App> Lcom/talriria/app/MyApplication;->onCreate()V");
    DexBridge.appClassOnCreateBefore(this);
    super.onCreate();
    // Before Android 7.0, the saved user language is applied directly to the app's resource
    // configuration. A language that LocaleMapper maps to null leaves the configuration unchanged.
    String language = AccountHelper.getUserDataString();
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !TextUtils.isEmpty(language)) {
      Resources resources = this.getResources();
      Configuration conf = resources.getConfiguration();
      Locale locale = LocaleMapper.toLocale(language);
      if (locale != null) {
        conf.setLocale(locale);
        resources.updateConfiguration(conf, resources.getDisplayMetrics());
      }
    }
    // Registered before any activity is created, so activityStartCount and activitiesCreated see
    // every activity.
    registerActivityLifecycleCallbacks(activityCallback);
    // The parameter maps built in init read AppSession on each call rather than at construction.
    // Values that papreBaseConifg sets afterwards, such as the OS version, therefore still reach
    // them.
    init();
    papreBaseConifg();
    // The listener writes its result through Preferences, which init has already set up.
    AppsFlyerLib.getInstance().subscribeForDeepLink(new MyApplication$3(this));
    AdSdkManager.instance = new AdSdkManager(this);
  }

  private void init() {
    // Parameters are gathered on each getParams call, so network type, ids and location are
    // current at that moment. The keys x and y appear only when a last location is known.
    ParamProvider paramProvider =
        new ParamProvider() {
          @Override
          public Map<String, Object> getParams() {
            final Map<String, Object> params = new HashMap<>();
            params.put("manufacturer", Build.MANUFACTURER);
            params.put("device_model", Build.MODEL);
            params.put("flavor", "speedversion");
            params.put("channel", "google");
            params.put("os_ver", AppSession.extra7);
            params.put("app_ver", "1.0.61");
            String networkDesc = NetworkUtils.getNetworkType(MyApplication.getInstance());
            params.put("network", networkDesc);
            params.put("did", AppSession.getDid());
            params.put("adid", AppSession.getGoogleAdId());
            Location location = AppUtils.getLastLocation();
            if (location != null) {
              params.put("x", location.getLongitude());
              params.put("y", location.getLatitude());
            }
            return params;
          }
        };
    PlaybackState.getInstance().paramProvider = paramProvider;
    AppGlobals.application = this;
    AppGlobals.appConfig = this;
    if (isDebug()) {
      Stetho.initializeWithDefaults(this);
    }

    // Init OkHttpClient
    OkHttpClient.Builder builder =
        new OkHttpClient.Builder()
            .connectTimeout(30l, TimeUnit.SECONDS)
            .callTimeout(90l, TimeUnit.SECONDS)
            .pingInterval(10l, TimeUnit.SECONDS)
            .readTimeout(60l, TimeUnit.SECONDS)
            .writeTimeout(60l, TimeUnit.SECONDS)
            .addInterceptor(new SignatureInterceptor(this));

    if (isDebug()) {
      builder.addNetworkInterceptor(new StethoInterceptor());
    }

    // Timeouts are 30 s to connect, 60 s per read or write and 90 s per whole call, with a 10 s
    // ping on HTTP/2 and WebSocket connections. Every request through OkHttpUtils passes
    // SignatureInterceptor.
    OkHttpUtils.initClient(builder.build());

    // An existing Preferences instance in the same mode is reused. A new one is built only when
    // none exists or its mode differs.
    PrefsStore.ProcessMode processMode = PrefsStore.ProcessMode.SINGLE_PROCESS;
    Preferences preferences = Preferences.instance;
    if (preferences != null && processMode == preferences.mode) {
      Preferences.beginInit();
    } else {
      Preferences.beginInit();
      processMode.name();
      Preferences.instance = new Preferences(this, processMode);
    }

    initFresco();

    mSdkInitializer = new DeeplinkReporterHolder();
    // ANDROID_ID is handed to AppsFlyer, and IMEI collection is turned off, before the SDK is
    // started.
    String androidId = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
    AppsFlyerLib.getInstance().setAndroidIdData(androidId);
    AppsFlyerLib.getInstance().setCollectIMEI(false);
    AppsFlyerLib.getInstance().start(this, "YOUR_APPSFLYER_DEV_KEY");
    // The reporter is created after AppsFlyer starts and is then wrapped by the conversion
    // listener. Until this assignment, getDeferredDeepLink returns null.
    mSdkInitializer.reporter =
        new DeeplinkReportManager(this);
    AppsFlyerLib.getInstance()
        .registerConversionListener(
            ((DeeplinkReportManager) mSdkInitializer.reporter).context,
            new AppsFlyerDeeplinkListener(((DeeplinkReportManager) mSdkInitializer.reporter)));
    initStats();

    // The first attempt at building the ad SDK manager. It does nothing unless user registration
    // is already configured, in which case a later call is needed.
    initSdkAd();

    // Created only when absent, so an existing manager instance is kept.
    if (NotifyManager.instance == null) {
      NotifyManager.instance = new NotifyManager(this);
    }
    if (CustomTabsManager.instance == null) {
      CustomTabsManager.instance = new CustomTabsManager(this);
    }

    // Restores the CPI config saved as JSON. An empty string makes Gson return null. Malformed
    // JSON throws and is caught, which leaves the previous cpiExt in place.
    CpiAdManager cpiAdManager = CpiAdManager.getInstance();
    cpiAdManager.context = this;
    try {
      String extraInfo;
      extraInfo = AppSession.extra1;
      String json = Preferences.getString("ad.cpi_config", "");
      Gson gson = new Gson();
      SspAdvertCfg.CpiExt cpiExt = gson.fromJson(json, SspAdvertCfg.CpiExt.class);
      cpiAdManager.cpiExt = cpiExt;
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Screen on, screen off and unlock all go to one receiver. Screen on and off are only
    // delivered to receivers registered at runtime, not in the manifest.
    IntentFilter intentFilter = new android.content.IntentFilter("android.intent.action.SCREEN_ON");
    intentFilter.addAction("android.intent.action.SCREEN_OFF");
    intentFilter.addAction("android.intent.action.USER_PRESENT");
    registerReceiver(mScreenOnReceiver, intentFilter);

    OfflineManager.initialize(this);
    // Init Push Sdk
    if (isMainProcess()) {
      // Reached only in the main process, so other processes never register for push.
      Region region = Region.Global;
      Context previousPushContext = com.xiaomi.mipush.sdk.u528_2.Ϳ;
      // The region steps here and at the next check are skipped when RegionChecker reports China.
      if (!RegionChecker.isChina()) {
        com.xiaomi.mipush.sdk.u528_2.Ԩ = region;
      }
      PushCallback pushCallback = new PushCallback();
      if (!RegionChecker.isChina()) {
        com.xiaomi.mipush.sdk.u528_2.ԭ(com.xiaomi.mipush.sdk.u528_2.Ԩ, "region");
      }
      if ((com.xiaomi.mipush.sdk.u528_2.Ϳ = getApplicationContext()) == null) {
        com.xiaomi.mipush.sdk.u528_2.Ϳ = this;
      }
      Context pushContext = com.xiaomi.mipush.sdk.u528_2.Ϳ;
      // Registration goes ahead only if PushOperationChecker has not blocked the registerPush
      // operation.
      if (!PushOperationChecker.getInstance(pushContext).isBlocked("registerPush")) {
        ContextHolder.context = pushContext.getApplicationContext();
        if (!NetworkStatusReceiver.a()) {
          Context receiverContext = com.xiaomi.mipush.sdk.u528_2.Ϳ;
          try {
            // Connectivity changes are watched by a receiver registered at runtime. A failure is
            // logged as a warning and setup continues.
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkFilter.addCategory("android.intent.category.DEFAULT");
            ReceiverRegistrar.register(receiverContext.getApplicationContext(), new NetworkStatusReceiver(null), networkFilter, 2);
          } catch (Throwable e) {
            PushLogger.w("dynamic register network status receiver failed:" + e);
          }
          NetworkMonitor.start(com.xiaomi.mipush.sdk.u528_2.Ϳ);
        }
        MiPushSettings pushSettings = MiPushSettings.getInstance(com.xiaomi.mipush.sdk.u528_2.Ϳ);
        // The callback is attached and enabled before the registration task is scheduled.
        pushSettings.callback = pushCallback;
        pushSettings.callbackEnabled = true;
        PushJobScheduler jobScheduler = PushJobScheduler.getInstance(pushContext);
        com.xiaomi.mipush.sdk.u37f_2 registerTask = new com.xiaomi.mipush.sdk.u37f_2("YOUR_MIPUSH_APP_ID",
            "YOUR_MIPUSH_APP_KEY", null, null);
        // Scheduled with zero delay on the push scheduler's executor instead of running inline on
        // the main thread.
        jobScheduler.executor.schedule(registerTask, 0, TimeUnit.SECONDS);
      }
    }

    // offerwall
    if (!TextUtils.isEmpty(AccountHelper.getUserId()) && !AccountHelper.getUserId().equals("0")) {
      // The offer wall is set up only for a user id that is neither empty nor "0".
      OfferWallManager.getInstance().init(this, offWallBrige, null);
    }
  }

  public OfferWallManager.OfferWallConfig getOffWallBrige() {
    return offWallBrige;
  }

  /**
   * Passed to OfferWallManager.init and returned by getOffWallBrige; it overrides nothing.
   */
  private OfferWallManager.OfferWallConfig offWallBrige =
      new OfferWallManager.OfferWallConfig() {

      };

  /**
   * True only while some activity is started and a resumed activity is still reachable. Between a
   * pause and the next resume it is false, even while an activity is visible.
   */
  public boolean isForground() {
    return activityStartCount > 0 && resumedActivity != null && resumedActivity.get() != null;
  }

  /**
   * Counts started activities only, so it stays true while an activity is paused but still
   * visible.
   */
  public boolean isAppInForground() {
    return activityStartCount > 0;
  }

  public boolean isHaveInitedAd() {
    return haveInitedAd;
  }

  /**
   * Scans the activities that are created and not yet destroyed for a LauncherActivity.
   */
  public boolean isSplashCreated() {
    for (Activity activity : activitiesCreated) {
      if (activity instanceof LauncherActivity) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the image pipeline: disk cache limits, a listener that times uncached loads, and cache
   * suppliers. It then marks the pipeline initialized, loads native code and installs the
   * controller provider used by SimpleDraweeView.
   */
  private void initFresco() {
    DiskCacheSettings.Builder diskCacheBuilder = new DiskCacheSettings.Builder(this, null);
    // Disk cache caps are 50 MiB normally (52428800 = 50*1024*1024), 30 MiB on low disk space and
    // 10 MiB on very low disk space.
    diskCacheBuilder.maxCacheSize = 52428800L;
    diskCacheBuilder.maxCacheSizeOnLowDiskSpace = 31457280L;
    diskCacheBuilder.maxCacheSizeOnVeryLowDiskSpace = 10485760L;
    DiskCacheSettings diskCacheSettings = diskCacheBuilder.build();
    LogWriter logWriter = LogWriter.INSTANCE;
    logWriter.minimumLevel = 6;

    HashSet<ImageListener> requestListeners = new HashSet<>();
    requestListeners.add(new ImageLoadTracker());

    BrowserPackageCache cacheSupplier = BrowserPackageCache.getInstance();
    ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    ActivationTracker.Builder trackerBuilder = new ActivationTracker.Builder(this, null);
    trackerBuilder.enabled = true;
    trackerBuilder.requestListeners = requestListeners;
    trackerBuilder.diskCacheSettings = diskCacheSettings;
    trackerBuilder.cacheSupplier = cacheSupplier;
    trackerBuilder.cacheSizeSupplier = new CacheSizeSupplier(activityManager);
    ActivationTracker tracker = new ActivationTracker(trackerBuilder, null);
    FrescoSystrace.isTracing();
    // On a repeated call the flag is already set and a message is logged; the steps below still
    // run.
    if (ControllerFactory.initialized) {
      if (logWriter.isLoggable(5)) {
        logWriter.println(5, ControllerFactory.class.getSimpleName(),
            "Fresco has already been initialized! `Fresco.initialize(...)` should only be called 1 single time to avoid memory leaks!");
      }
    } else {
      ControllerFactory.initialized = true;
    }
    NativeFlags.initRequested = true;
    // Native code is loaded once. The pipeline's own initializer is tried through reflection, and
    // if that class or method is missing or throws, the loader falls back to the system delegate.
    if (!NativeLoader.isInitialized()) {
      FrescoSystrace.isTracing();
      try {
        Class.forName("com.facebook.imagepipeline.nativecode.NativeCodeInitializer")
            .getMethod("init", Context.class).invoke(null, this);
      } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        NativeLoader.init(new SystemDelegate());
      } finally {
        FrescoSystrace.isTracing();
      }
    }
    Context applicationContext = getApplicationContext();
    AdvertCacheInit.initialize(tracker);
    FrescoSystrace.isTracing();
    // The provider is stored in ControllerFactory.provider and also handed to SimpleDraweeView.
    SimpleDraweeView.initialize(ControllerFactory.provider = new ControllerProvider(applicationContext));
    FrescoSystrace.isTracing();
    FrescoSystrace.isTracing();
  }
  // 初始化第三方广告sdk
  public void initSdkAd() {
    // Once haveInitedAd is true, later calls do nothing. Before registration is configured a call
    // also does nothing and can be retried.
    if (!haveInitedAd) {
      if (UserRegisterManager.getInstance().isConfigured()) {
        String adSdkUrl = "https://" + AccountHelper.getSspHost2() + "/xb_sdk_integration";
        String rewardAdUrl = "https://rec" + AccountHelper.getHttpDomain2() + "/v1/advert/rewardedvideo/rd";

        // Three ad network adapters, passed with the slot list and the listener below.
        ProtoMessage[] sdkManagers = {
          new PangleAdPlugin(), new MintegralAdProvider(), new MaxAdapter()
        };
        SdkManager.instance = new SdkManager(
            sdkManagers, AppAdSlots.slots, this, mXbAdExternalExecute, adSdkUrl, rewardAdUrl);
        haveInitedAd = true;
      }
    }
  }

  /**
   * Created when the application object is constructed, so it exists before initSdkAd can run.
   */
  public SdkListener mXbAdExternalExecute =
    new SdkListenerImpl(this);
  /**
   * Configures the stats library with callbacks that it calls later: extra event fields, a signed
   * header per request, the upload URL and the current process name.
   */
  private void initStats() {
    StatsHelper.initialize(this,
            new StatsHelper.StatsConfig() {
              @Override
              public Map<String, Object> getExtraParams() {
                Map<String, Object> params = new HashMap<>();
                params.put("uid", AccountHelper.getUserId());
                params.put("client", AppSession.extra7);
                params.put("version_name", "1.0.61");
                params.put("country_code", AccountHelper.getUserCountryCode());
                params.put("product", AccountHelper.getProductName());
                params.put("language", AccountHelper.getUserDataString());
                params.put("unique_id", AppSession.getGoogleAdId());
                params.put("device_id", AppSession.getDid());
                String key = Encrypt.getConfigKey(MyApplication.this).toString();
                params.put("did_sha1", key);
                params.put("gaid", AppSession.getGoogleAdId());

                params.put("device_brand", Build.BRAND);
                params.put("device_model", Build.MODEL);

                params.put("screen_w", getResources().getDisplayMetrics().widthPixels);
                params.put("screen_h", getResources().getDisplayMetrics().heightPixels);
                params.put("mac", AppSession.extra3);
                int networkType = ad.support.NetworkUtils.getNetworkType(MyApplication.getInstance());
                params.put("network", networkType);
                return params;
              }

              // A failed signature leaves the header map empty instead of failing the request; the
              // signature is sent in lower case under "sign".
              @Override
              public Map<String, String> getHttpHeaders(String url) {
                String sign = null;
                try {
                  sign = Encrypt.ssg(MyApplication.this, url);
                } catch (Exception e) {
                  e.printStackTrace();
                }
                Map<String, String> map = new HashMap<>();
                if (sign != null) {
                  map.put("sign", sign.toLowerCase());
                }
                return map;
              }

              @Override
              public String getHttpUrl(String domain) {
                return android.support.v4.media.u52a.ԫ("stat", new StringBuilder(), "/api/stat");
              }

              @Override
              public String getProcessName() {
                return getAppProcessName();
              }

              // Every event is accepted for upload.
              @Override
              public boolean needUploadLog(StatsEvent event) {
                return true;
              }
            });
  }

  /**
   * Registers the custom JSON adapter for AdvertBean, building a new list on each call.
   */
  @Override
  public List<TypeAdapterEntry> getTypeAdapterList() {
    List<TypeAdapterEntry> list = new ArrayList<>();
    list.add(new TypeAdapterEntry(AdvertBean.class, new AdvertDataJsonAdapter()));
    return list;
  }

  /**
   * Wraps the API stat and queues it through the stats library's async insert.
   */
  @Override
  public void reportApiStat(Object obj) {
    StatsHelper.asyncInsertStat(new RequestApiStat(obj));
  }

  /**
   * Writes each cookie string for the URL into the WebView CookieManager and logs failures per
   * cookie. It flushes once if the list had any entry, even if every write failed; an empty list
   * writes and flushes nothing.
   */
  @Override
  public void setCookies(String url, List<String> cookies) {
    boolean b = false;
    CookieFlusher cookieFlusher;
    for (String str : cookies) {
      cookieFlusher = CookieFlusher.getInstance();
      try {
        CookieManager.getInstance().setCookie(url, str);
      } catch (Exception e) {
        e.printStackTrace();
      }

      b = true;
    }

    if (b) {
      CookieFlusher.getInstance().flush2();
    }
  }

  /**
   * Returning false keeps Stetho and its network interceptor out of init.
   */
  @Override
  public boolean isDebug() {
    return false;
  }

  /**
   * Memoizes getProcessName, so once a name has been read /proc is not read again.
   */
  public String getAppProcessName() {
    if (mProcessName != null) return mProcessName;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      mProcessName = getProcessName();
    } else {
      mProcessName = getProcessName();
    }
    return mProcessName;
  }

  public int numCreatedActivities() {
    return activitiesCreated.size();
  }

  /**
   * Returns the live list, not a copy, so callers see later additions and removals.
   */
  public List<Activity> getCreatedActivies() {
    return activitiesCreated;
  }

  public static MyApplication getInstance() {
    return sInstance;
  }

  /**
   * Null before init has created mSdkInitializer; after that, whatever reporter it holds.
   */
  public DeeplinkReporter getDeferredDeepLink() {
    return mSdkInitializer != null ? mSdkInitializer.reporter : null;
  }

  /**
   * Finds this pid among the running processes and compares its name with the application's
   * declared process name. A null process list counts as not the main process.
   */
  private boolean isMainProcess() {
    ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
    String mainProcessName = getApplicationInfo().processName;
    int myPid = android.os.Process.myPid();
    if (processInfos == null) return false;
    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
      if (info.pid == myPid && mainProcessName.equals(info.processName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Being static with the same signature, this hides Application.getProcessName, so every call in
   * this class reads /proc. trim strips the NUL bytes that pad cmdline. Any failure, including an
   * empty file where readLine returns null, returns null.
   */
  public static String getProcessName() {
    try {
      File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
      BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
      String processName = mBufferedReader.readLine().trim();
      mBufferedReader.close();
      return processName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Android calls onTerminate only in emulated environments, so on devices the receiver is not
   * unregistered here.
   */
  @Override
  public void onTerminate() {
    super.onTerminate();
    unregisterReceiver(mScreenOnReceiver);
  }

  /**
   * Times image requests that are neither pending nor cached, and reports each finished one as an
   * ImageRequestStat; cache hits are never timed.
   */
  public static class ImageLoadTracker extends BaseImageListener {
    /**
     * Start time in ms per request id. An entry exists only for timed requests and is removed on
     * success, failure or cancellation.
     */
    public Map<String, Long> imageStartTimes = new HashMap<>();

    @Override
    public void onRequestStart(
            ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
      Uri uri = request.getSourceUri();
      // A request without a source URI counts as a miss and is timed.
      boolean isHit = false;
      if (uri != null) {
        AdvertApi advertApi = ControllerFactory.getAdvertApi();
        CalendarHelper tag = new CalendarHelper(advertApi, uri);
        // The pending queue is checked first, then the advert API's cache; a hit in either one
        // skips timing.
        isHit = advertApi.pendingQueue.contains(tag);
        if (!isHit) {
          CachedImageResult cacheResult =
                  (CachedImageResult) ControllerFactory.getAdvertApi().fetch(uri);
          isHit = cacheResult.isAvailable();
        }
      }
      if (!isHit) {
        imageStartTimes.put(requestId, System.currentTimeMillis());
      }
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
      // Only timed requests produce a stat. For example, a request started at 1000 ms that
      // succeeds at 1350 ms reports usedMs 350.
      if (imageStartTimes.containsKey(requestId)) {
        long startTime = imageStartTimes.remove(requestId);
        long usedMs = System.currentTimeMillis() - startTime;
        ImageRequestStat.ImageRequestInfo info = new ImageRequestStat.ImageRequestInfo();
        info.url = request.getSourceUri().toString();
        info.success = true;
        info.usedMs = usedMs;
        info.network = ad.support.NetworkUtils.getNetworkType(MyApplication.getInstance());
        StatsHelper.asyncInsertStat(new ImageRequestStat(info));
      }
    }

    @Override
    public void onRequestFailure(
            ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
      // Same timing as success, reported with success false.
      if (imageStartTimes.containsKey(requestId)) {
        long startTime = imageStartTimes.remove(requestId);
        long usedMs = System.currentTimeMillis() - startTime;
        ImageRequestStat.ImageRequestInfo info = new ImageRequestStat.ImageRequestInfo();
        info.url = request.getSourceUri().toString();
        info.success = false;
        info.usedMs = usedMs;
        info.network = ad.support.NetworkUtils.getNetworkType(MyApplication.getInstance());
        StatsHelper.asyncInsertStat(new ImageRequestStat(info));
      }
    }

    @Override
    public void onRequestCancellation(String requestId) {
      // A cancelled request drops its start time without producing a stat.
      imageStartTimes.remove(requestId);
    }
  }

  /**
   * Fills AppSession with time zone, device id, locale, OS version, preinstall channel and
   * carrier. It then reads the MAC address and device id on a thread that is abandoned after 10
   * seconds.
   */
  private void papreBaseConifg() {
    // 系统时区
    AppSession.extra4 = TimeZone.getDefault().getID();

    String did = AppSession.getDid();
    // A missing device id is generated and saved under key.did; if generation throws, null is
    // saved.
    if (TextUtils.isEmpty(did)) {
        try {
          did = AppUtils.getOrCreateUuid(this);
        } catch (RuntimeException e) {
          e.getMessage();
        }

      Preferences.putString("key.did", did);
    }
    String language = getResources().getConfiguration().locale.getLanguage();
    String country = getResources().getConfiguration().locale.getCountry();
    // 语言
    AppSession.extra5 = language;
    AppSession.extra6 = country;
    // 系统版本
    AppSession.extra7 = "android_" + Build.VERSION.RELEASE;

    // The preinstall file path comes from the AF_PRE_INSTALL_PATH manifest meta-data, with a fixed
    // system path as fallback.
    String channelPath = null;
    try {
      ApplicationInfo info = getPackageManager().getApplicationInfo(
              getPackageName(), PackageManager.GET_META_DATA);
      channelPath = info.metaData.getString("AF_PRE_INSTALL_PATH");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // 预安装
    if (TextUtils.isEmpty(channelPath)) {
      channelPath = "/data/etc/appchannel/pre_install.topnews";
    }
    String preChannel = null;
    File file = new File(channelPath);
    if (file.exists()) {
      try {
        String text = AppUtils.readTextFile(file);
        String pkg = getPackageName();
        // Each line has the form package=channel, and the first line whose key equals this package
        // supplies the channel. For example, "com.talriria.app=oem1" yields oem1. Lines that do
        // not split into exactly two parts are skipped.
        String[] results = text.split("\n");
        for (String str : results) {
          String[] strs = str.split("=");
          if (ArrayUtils.length(strs) == 2 && TextUtils.equals(strs[0], pkg)) {
            preChannel = strs[1];
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Stays null when the file is missing or unreadable, or has no entry for this package.
    AppSession.extra8 = preChannel;

    // set mac address in the thread
    mDeviceThread =
        new Thread() {
          @Override
          public void run() {
            try {
              // Native lookups may be unavailable. Link and initializer errors are swallowed so
              // the thread still clears mDeviceThread.
              AppSession.extra3 = MacAddressLookup.readMacAddress(MyApplication.this);
              AppSession.extra2 = DeviceIdLookup.getDeviceId(MyApplication.this);
            } catch (UnsatisfiedLinkError | ExceptionInInitializerError e) {
              e.getMessage();
            }
            mDeviceThread = null;
          }
        };
    // The carrier's numeric MCC+MNC code and its name are read synchronously before the lookup
    // thread starts.
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    AppSession.extra9 = tm.getNetworkOperator();
    AppSession.extra10 = tm.getNetworkOperatorName();
    mDeviceThread.start();
    // After 10 s (5*2*1000 ms), a lookup thread that is still running is interrupted and
    // forgotten. The interrupt stops it only if the lookup responds to interruption.
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                Thread deviceThread = mDeviceThread;
                if (deviceThread != null) {
                  deviceThread.interrupt();
                  mDeviceThread = null;
                }
              }
            },
            (5 * 2) * 1000);
  }
}
