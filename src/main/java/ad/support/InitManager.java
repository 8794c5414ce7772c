/*
 * Runs the SDK init request and retries it until it succeeds. A signed request carrying app and
 * device fields is sent, and the result comes back through a callback: on success the AdConfig is
 * kept, copied into SdkConfig and the owner's callback is told; on failure the retry count grows,
 * a timer with quadratic backoff is scheduled, and a connectivity receiver is registered that
 * retries once the network is back while an activity is started. isInitializing means initRequest
 * is non-null, and isInitialized means config is non-null; every retry path checks both before
 * starting again.
 */
package ad.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ad.core.AdConfig;
import ad.core.ApiResponseDispatcher;
import ad.core.BaseEvent;
import ad.core.FileBuffer;
import ad.core.JsonResponseConsumer;
import ad.core.JsonResponseParser;
import ad.core.RequestParams;
import ad.core.RequestCallback;
import ad.core.ResultDispatcher;
import ad.core.SdkInitResponse;
import ad.core.SignedRequestTask;
import ad.core.StatsManager;
import ad.core.SwitchCallback;
import ad.core.TaskCallbackHandler;
import browser.BrowserPrefs;
import io.reactivex.disposables.Disposable;
import helpers.Schedulers;
import mainthread.MainScheduler;
import ad.util.NonceGenerator;
import reactive.Observable;
import schedulers.IoScheduler;
import singles.CreateSingle;

public class InitManager
{
  public final Context context;
  /**
   * Pending backoff timer, or null; scheduleRetry and resetRetry dispose it before replacing or
   * clearing it.
   */
  public Disposable retryTask;
  public final AppInfo settings;
  public final Owner owner;
  /**
   * Non-null only while a request is in flight; it wraps the subscription's dispose action.
   */
  public FileBuffer initRequest;
  /**
   * Guards receiverRegistered so the receiver is registered once across repeated failures.
   */
  public final Object lock = new Object();
  public boolean receiverRegistered = false;
  public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context receiverContext, Intent intent)
    {
      if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
      {
        boolean connected = false;
        if (receiverContext != null)
        {
          ConnectivityManager connectivityManager = (ConnectivityManager)receiverContext.getSystemService("connectivity");
          if (connectivityManager != null)
          {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if ((networkInfo != null) && (networkInfo.isAvailable()) && (networkInfo.isConnected())) {
              connected = true;
            }
          }
        }
        if (connected)
        {
          int initState = FenreRiaManager.FLAG_NONE;
          ActivityTracker tracker = FenreRiaManager.InstanceHolder.INSTANCE.lifecycleTracker;
          // Retries only while at least one activity is started and no request is done or in
          // flight.
          if ((tracker != null) && (tracker.startedActivities.size() > 0) && (!InitManager.this.isInitialized()) && (!InitManager.this.isInitializing())) {
            InitManager.retryIfIdle(InitManager.this);
          }
        }
      }
    }
  };
  /**
   * Null until the first successful response.
   */
  public AdConfig config;
  /**
   * Number of failures since the last reset; it drives the backoff delay.
   */
  public int retryCount = 0;
  
  public InitManager(Context context, AppInfo appInfo, Owner owner)
  {
    this.context = context;
    this.settings = appInfo;
    this.owner = owner;
  }
  
  public void initialize()
  {
    // Prevents a second concurrent request while one is outstanding.
    if (this.initRequest != null) {
      return;
    }
    AppInfo appInfo = this.settings;
    String appKey = appInfo.appId;
    String appVersion = appInfo.appVersion;
    String advertiserId = SdkConfig.SingletonHolder.instance.advertiserId;
    RequestCallback callback = new RequestCallback()
    {
      @Override
      public void onFailure(int code, String message, String detail)
      {
        NetworkUtils.log("FenreRia", "init failed: " + code + ", " + detail);
        // Clearing the in-flight marker before retrying lets the receiver and retryIfIdle see the
        // manager as idle.
        InitManager.this.initRequest = null;
        // The count is raised before scheduling, so after a failure the delay is at least 10
        // seconds.
        InitManager.this.retryCount++;
        InitManager.this.scheduleRetry();
        synchronized (InitManager.this.lock)
        {
          if (!InitManager.this.receiverRegistered)
          {
            InitManager.this.receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            InitManager.this.context.registerReceiver(InitManager.this.connectivityReceiver, filter);
          }
        }
        StatsManager.saveEvents(new BaseEvent[] { new SdkInitResponse(false, code, message, detail) });
      }
      
      @Override
      public void onSuccess(Object result)
      {
        AdConfig loadedConfig = (AdConfig)result;
        // Setting config makes isInitialized true, which stops the receiver and foreground retries
        // from starting new requests.
        InitManager.this.initRequest = null;
        InitManager.this.config = loadedConfig;
        // Zeroes the count and cancels any pending timer so a stale retry does not fire after
        // success.
        InitManager.this.resetRetry();
        synchronized (InitManager.this.lock)
        {
          if (InitManager.this.receiverRegistered) {
            InitManager.this.context.unregisterReceiver(InitManager.this.connectivityReceiver);
          }
        }
        // The uid returned by the server replaces any locally generated installation id.
        UidStore.setUid(InitManager.this.context, loadedConfig.getUid());
        SdkConfig sdkConfig = SdkConfig.SingletonHolder.instance;
        sdkConfig.extras = loadedConfig.getPublisherFlag();
        sdkConfig.width = loadedConfig.getInterstitialSkipTime();
        sdkConfig.height = loadedConfig.getAdExpireTime();
        sdkConfig.fileInfo = loadedConfig.getStyleWids();
        sdkConfig.cacheInfo = loadedConfig.getFeatureConfig();
        sdkConfig.apiHost = loadedConfig.getApiHost();
        // The owner must be an FenreRiaContext here; any other Owner throws ClassCastException.
        FenreRiaContext fenreRiaContext = (FenreRiaContext)InitManager.this.owner;
        UidStore.getUid(fenreRiaContext.application);
        AdConfig.StyleWids styleWids = sdkConfig.fileInfo;
        if (styleWids != null)
        {
          if (styleWids.getInterstitialWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getInterstitialWids());
          }
          if (sdkConfig.fileInfo.getNativeWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getNativeWids());
          }
          if (sdkConfig.fileInfo.getBannerWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getBannerWids());
          }
          if (sdkConfig.fileInfo.getRewardedVideoWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getRewardedVideoWids());
          }
          if (sdkConfig.fileInfo.getSplashWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getSplashWids());
          }
          if (sdkConfig.fileInfo.getLandingPageWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getLandingPageWids());
          }
          if (sdkConfig.fileInfo.getPopupBannerWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getPopupBannerWids());
          }
          if (sdkConfig.fileInfo.getFloatIconWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getFloatIconWids());
          }
          if (sdkConfig.fileInfo.getMrecWids() != null) {
            Arrays.toString(sdkConfig.fileInfo.getMrecWids());
          }
        }
        // The owner is told only after SdkConfig is filled, so its callback sees the new values.
        fenreRiaContext.appConfig.onDone();
        StatsManager.saveEvents(new BaseEvent[] { new SdkInitResponse(true, 0, null, null) });
      }
    };
    RequestParams request = new RequestParams("https://api.fenreria.global/api/ig/sdk/init");
    request.params.put("appKey", appKey);
    // A six-character nonce and a millisecond timestamp accompany each request; both deviceId and
    // advertiserId carry the advertiser id, which is empty if that lookup failed.
    String nonce = NonceGenerator.generate(6);
    request.params.put("nonce", nonce);
    Long timestamp = System.currentTimeMillis();
    request.params.put("timestamp", timestamp);
    request.params.put("deviceId", advertiserId);
    request.params.put("sdkVersion", "2.1");
    request.params.put("advertiserId", advertiserId);
    String os = "android_" + Build.VERSION.RELEASE;
    request.params.put("os", os);
    String language = Locale.getDefault().getLanguage();
    request.params.put("language", language);
    String url = request.url;
    Map<String, String> requestMap = request.toStringMap();
    JsonResponseParser parser = new JsonResponseParser<>(AdConfig.class);
    ApiResponseDispatcher dispatcher = new ApiResponseDispatcher<>(parser, callback);
    SignedRequestTask requestTask = new SignedRequestTask(requestMap, appVersion);
    // The signed request runs on the IO scheduler and results are observed on MainScheduler; the
    // parsed AdConfig reaches onSuccess, and errors reach onFailure through the dispatcher.
    Disposable disposable = new CreateSingle<>(requestTask).subscribeOn(IoScheduler.INSTANCE).withRequest(new ResultDispatcher(requestMap, url, 0))
        .subscribeOn(BrowserPrefs.getInstance()).observeOn(MainScheduler.get()).subscribe(new JsonResponseConsumer(dispatcher), new TaskCallbackHandler(dispatcher, 0));
    // Storing this marks the request as in flight until a callback clears it.
    this.initRequest = new FileBuffer(disposable::dispose);
  }
  
  public final boolean isInitializing()
  {
    return this.initRequest != null;
  }
  
  public void resetRetry()
  {
    this.retryCount = 0;
    Disposable task = this.retryTask;
    if (task != null)
    {
      task.dispose();
      this.retryTask = null;
    }
  }
  
  public static void retryIfIdle(InitManager manager)
  {
    // Synchronizing on the manager keeps two callers from both starting a retry.
    synchronized (manager)
    {
      // An existing timer is left alone; only a fully idle manager retries.
      if ((!manager.isInitialized()) && (!manager.isInitializing()) && (manager.retryTask == null))
      {
        // Resetting makes retryCount 0, so scheduleRetry computes a delay of 0 and calls
        // initialize at once.
        manager.resetRetry();
        manager.scheduleRetry();
      }
    }
  }
  
  public void scheduleRetry()
  {
    Disposable task = this.retryTask;
    if (task != null) {
      task.dispose();
    }
    // Delay grows as retryCount^2 * 10 seconds; no delay means initialize right away
    int delay = (int)Math.pow(this.retryCount, 2.0) * 10;
    if (delay > 0) {
      // When the timer fires, it passes control to SwitchCallback with this manager and kind 1.
      this.retryTask = Observable.timer(delay, TimeUnit.SECONDS)
          .subscribe(new SwitchCallback(this, 1), Schedulers.ON_ERROR, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
    } else {
      // Reached only when retryCount is 0, e.g. from retryIfIdle or a foreground retry after a
      // reset.
      initialize();
    }
  }
  
  public boolean isInitialized()
  {
    return this.config != null;
  }
  
  public interface Owner {}
}
