/*
 * Drives one interstitial placement through load, show and teardown, passing results to the
 * listener set by request and recording timing stats. load checks the placement against the style
 * config, then startLoading asks the shared loader registry for an ad or, before the SDK is
 * initialized, parks readyCallback and arms a 120-second timeout. loadCallback accepts only the
 * first result while loading is true, stores the entry in currentAd and attaches showCallback to
 * it. show fills the XB_ENTRY_ID placeholder in the entry's links, picks a context, builds the
 * show Intent from a cached file or a remote URL, and registers a ShowEventReceiver for the entry.
 * currentAd, loading, showReceiver and the timeout handle are shared by all these callbacks, and
 * load is the only synchronized method.
 */
package app.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenreria.mediation.max.FenreRiaMediationAdapter;
import com.fenreria.sdk.a;
import com.fenreria.sdk.f;
import com.fenreria.sdk.g;
import com.fenreria.sdk.h;
import com.fenreria.sdk.rewardedvideo.InterstitialShowActivity;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import reactive.Observable;

import io.reactivex.disposables.Disposable;

import functions.Schedulers;

import ad.core.BaseEvent;
import ad.core.LoadEvent;
import ad.core.AdConfig;
import ad.core.ShowEvent;
import ad.core.ShowStartEvent;
import ad.core.StatsManager;
import ad.core.TaskCallbackHandler;
import cache.video.VideoCache;

import ad.support.ActivityTracker;
import ad.support.FenreRiaManager;
import ad.support.NetworkUtils;
import ad.support.Callback2;
import ad.support.ErrorInfo;
import ad.support.SdkConfig;
import ad.support.TrackerManager;
import ad.support.TrackerRequest;

import app.loader.AdCacheEntry;
import app.loader.AdLoadListener;
import app.loader.ShowEventReceiver;
import app.loader.VideoAdListener;

import app.rewardedvideo.AdError;

/**
 * 插屏广告控制器
 */
public class InterstitialAdController implements Controller, TrackerRequest {

    /**
     * Passed to the registry on every request and cancel, and tagged on each load and show stat
     * event.
     */
    public final String placementId;
    /**
     * Set by request and cleared by destroy; every notify path checks it for null, then casts it
     * to the mediation adapter's listener type before calling it.
     */
    public DataRequest listener;
    /**
     * True from startLoading until loadCallback gets a result or destroy runs; load skips while it
     * is set, and loadCallback and readyCallback ignore events while it is false.
     */
    public boolean loading = false;
    /**
     * Null before a load, after a show error or close, and after destroy; once its loaded flag is
     * set by show, startLoading refuses to replace it.
     */
    public AdCacheEntry currentAd;
    public ShowEventReceiver showReceiver;
    /**
     * Handle of the pending load timer; startTimeout replaces it and cancelTimeout disposes it and
     * sets it back to null.
     */
    public Disposable timeoutDisposable;
    /**
     * Load and show stats are recorded only when the matching start time is above zero, so a
     * result with no prior load or show call is not timed.
     */
    public long loadStartTime;
    public long showStartTime;

    // 加载结果处理
    public final AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onAdLoaded(AdCacheEntry entry) {
            // Drops late or duplicate results: a second loaded callback after an entry is already
            // held, or any result after destroy or an earlier result has cleared loading.
            if (hasCurrentAd() || !loading) {
                return;
            }

            loading = false;
            cancelTimeout();
            currentAd = entry;

            // 设置展示回调
            entry.callback = showCallback;

            // 从等待队列中移除
            FenreRiaManager.InstanceHolder.instance.pendingCallbacks.remove(readyCallback);
            InterstitialAdLoader.InstanceHolder.instance.cache.cancelLoad(placementId, loadCallback);

            // 通知上层 Loaded
            if (listener != null) {
                ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdLoaded();
            }

            // 统计
            if (loadStartTime > 0) {
                // For example, a load started at 1,000 ms that succeeds at 3,500 ms is saved with
                // a consume of 2,500 ms and a success flag.
                long consume = System.currentTimeMillis() - loadStartTime;
                LoadEvent.LoadResult result = new LoadEvent.LoadResult(true, 0, null, consume);
                StatsManager.saveEvents(new BaseEvent[]{new LoadEvent(placementId, result)});
            }
        }

        @Override
        public void onAdError(ErrorInfo error) {
            if (hasCurrentAd() || !loading) {
                return;
            }

            // currentAd stays null on error, so the next load starts without the "Video is
            // showing" refusal.
            loading = false;
            cancelTimeout();

            // 从等待队列中移除
            FenreRiaManager.InstanceHolder.instance.pendingCallbacks.remove(readyCallback);
            InterstitialAdLoader.InstanceHolder.instance.cache.cancelLoad(placementId, loadCallback);

            // 通知上层错误
            notifyLoadFailed(new AdError(error));
        }
    };

    // 展示结果处理
    public final VideoAdListener showCallback = new VideoAdListener() {
        @Override
        public void onShown(AdCacheEntry entry) {
            // Events are ignored when no entry is held or when they come from an entry other than
            // currentAd, such as one replaced by a later load.
            if (!hasCurrentAd()) {
                return;
            }
            if (currentAd != entry) {
                return;
            }

            // 通知上层Show
            if (listener != null) {
                ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdDisplayed();
            }

            // 统计
            if (showStartTime > 0) {
                long consume = System.currentTimeMillis() - showStartTime;
                ShowEvent.ShowResult result = new ShowEvent.ShowResult(true, 0, null, consume);
                StatsManager.saveEvents(new BaseEvent[]{new ShowEvent(placementId, result)});
            }
        }

        @Override
        public void onCompleted(AdCacheEntry entry) {
            if (!hasCurrentAd()) {
                return;
            }
            AdCacheEntry ad = currentAd;
        }

        @Override
        public void onClick(AdCacheEntry entry) {
            if (!hasCurrentAd()) {
                return;
            }

            if (currentAd != entry) {
                return;
            }

            // 通知上层Click
            if (listener != null) {
                ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdClicked();
            }
        }

        @Override
        public void onShowError(AdCacheEntry entry, ErrorInfo error) {
            if (!hasCurrentAd()) {
                return;
            }
            if (currentAd != entry) {
                return;
            }

            // 结果未使用
            Objects.toString(error);

            // currentAd is cleared before notifying, so a retried show reports 5003 until a new
            // load succeeds.
            currentAd = null;
            showReceiver.unregister();
            notifyShowFailed(new AdError(error));
        }

        @Override
        public void onClosed(AdCacheEntry entry) {
            if (!hasCurrentAd()) {
                return;
            }
            if (currentAd != entry) {
                return;
            }

            // Clearing currentAd after close lets the next startLoading proceed instead of failing
            // because the entry was shown.
            currentAd = null;
            showReceiver.unregister();

            // 通知上层 Close
            if (listener != null) {
                ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdHidden();
            }
        }
    };

    // SDK 初始化回调
    public final Callback2 readyCallback = new Callback2() {
        @Override
        public void onDone() {
            // Runs once the SDK has initialized; a load still pending is continued through
            // startLoading, which re-arms the timeout and sends the registry request.
            if (!loading) {
                return;
            }
            cancelTimeout();
            startLoading();
        }
    };

    public InterstitialAdController(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public void request(DataRequest request) {
        this.listener = request;
    }

    @Override
    public void show(String entryId) {
        // The start time is taken first so that every failure below, including the not-initialized
        // case, is timed.
        showStartTime = System.currentTimeMillis();

        if (!FenreRiaManager.InstanceHolder.instance.initialized) {
            notifyShowFailed(AdError.NOT_INITIALIZED);
            return;
        }

        boolean showing;
        // Reads the global showing flag under the same lock ShowEventReceiver uses, so a second
        // show anywhere fails with 5009 while an ad is on screen.
        synchronized (ShowEventReceiver.showLock) {
            showing = ShowEventReceiver.showing;
        }
        if (showing) {
            notifyShowFailed(new AdError(5009, "Ad is already showing."));
            return;
        }

        if (!hasCurrentAd()) {
            notifyShowFailed(new AdError(5003, "Ad is not loaded."));
            return;
        }

        if (!currentAd.isValid()) {
            notifyShowFailed(AdError.AD_INVALID);
            return;
        }

        // 填充 XB_ENTRY_ID 参数
        if (!TextUtils.isEmpty(entryId)) {
            AdCacheEntry entry = currentAd;
            if (entry != null) {
                a ad = entry.ad;
                if (ad != null) {
                    a.e entryInfo = ad.ވ;
                    if (entryInfo != null) {
                        String id = entryId.trim();

                        // 入口模板
                        String template = entryInfo.Ϳ();
                        if (template != null) {
                            entryInfo.Ԩ(template.replace("XB_ENTRY_ID", id));
                        }
                        // Tracker URL
                        a.c[] trackers = ad.ބ;
                        if (trackers != null) {
                            for (a.c tracker : trackers) {
                                String[] urls = tracker.ԩ();
                                if (urls != null) {
                                    for (int i = 0; i < urls.length; i++) {
                                        if (urls[i] != null) {
                                            urls[i] = urls[i].replace("XB_ENTRY_ID", id);
                                        }
                                    }
                                }
                            }
                        }
                        // ExtraUrl
                        String[] extraUrls = ad.ޅ;
                        if (extraUrls != null) {
                            for (int i = 0; i < extraUrls.length; i++) {
                                if (extraUrls[i] != null) {
                                    extraUrls[i] = extraUrls[i].replace("XB_ENTRY_ID", id);
                                }
                            }
                        }
                        // url
                        h ext = ad.މ;
                        if (ext != null && ext.Ԫ() != null) {
                            String url = ext.Ԫ().Ԫ();
                            if (url != null) {
                                url = url.replace("XB_ENTRY_ID", id);
                                ext.Ԫ().Ԩ(url);
                            }
                        }
                    }
                }
            }
        }

        // 上报入口模板链接
        a ad = currentAd.ad;
        a.e entryInfo = ad.ވ;
        if (entryInfo != null && !TextUtils.isEmpty(entryInfo.Ϳ())) {
            TrackerManager.getInstance().sendTrackers(new String[]{ad.ވ.Ϳ()});
        }

        // Context is chosen in order: the activity in AdController.activityRef, then the tracker's
        // current activity, then the manager's context; a null manager context fails before that
        // choice.
        FenreRiaManager manager = FenreRiaManager.InstanceHolder.instance;
        Context context = manager.getContext();
        if (context == null) {
            notifyShowFailed(new AdError(5003, "Sdk initialize error, context is null."));
            return;
        }

        // 优先 Show Activity
        WeakReference<Activity> reference = AdController.activityRef;
        Activity current;
        if (reference == null) {
            current = null;
        } else {
            current = reference.get();
        }
        if (current == null) {
            ActivityTracker tracker = manager.lifecycleTracker;
            if (tracker != null) {
                WeakReference<Activity> topActivity = tracker.currentActivity;
                if (topActivity != null) {
                    current = topActivity.get();
                } else {
                    current = null;
                }
            }
        }
        if (current != null) {
            context = current;
        }

        // 广告实体
        AdCacheEntry entry = currentAd;
        ad = entry.ad;
        if (ad.މ == null) {
            notifyShowFailed(AdError.AD_INVALID);
            return;
        }

        // The configured width is passed to the Intent builder in both the cached and the URL
        // branch.
        int width = SdkConfig.InstanceHolder.instance.width;
        // 视频文件信息
        g.u781_2 adFileInfo = entry.adInfoLegacy;
        String url = entry.getUrl();
        Intent shader;
        // With file info, the video must already be in VideoCache; a missing file leaves no Intent
        // and ends in NOT_FILL. Without file info, the entry's URL serves as both the video and
        // the thumbnail argument, and a null URL also ends in NOT_FILL.
        if (adFileInfo != null) { // 缓存模式
            // 缓存路径
            VideoCache cache = VideoCache.getInstance(context);
            File file = cache.getFile(adFileInfo.ԩ());
            String thumb = adFileInfo.Ϳ();
            if (file == null) {
                shader = null;
            } else {
                String cachedFile = Uri.fromFile(file).toString();
                shader = InterstitialShowActivity.Ϳ(context, url, cachedFile, thumb, width, (f) ad, null);
            }
        } else if (url == null) {
            shader = null;
        } else { // 直接使用链接
            shader = InterstitialShowActivity.Ϳ(context, url, null, url, width, (f) ad, null);
        }

        if (shader != null) {
            // Marks the entry as shown, which makes startLoading fail until close or a show error
            // clears currentAd.
            currentAd.loaded = true;
            // 设置状态
            ShowEventReceiver.setShowing(true);
            // 注册回调
            if (showReceiver != null) {
                // Any receiver from an earlier show is unregistered before a new one is created
                // for this entry on the application context.
                showReceiver.unregister();
            }

            showReceiver = new ShowEventReceiver(context.getApplicationContext(), currentAd);
            showReceiver.register();

            // 记录 Show Start
            StatsManager.saveEvents(new BaseEvent[]{new ShowStartEvent(true, ad.ԭ, null, ad.ԯ)});

            // This flag is needed because the context may be the application context, which cannot
            // start an Activity without a new task.
            shader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(context, shader);
        } else {
            notifyShowFailed(AdError.NOT_FILL);
        }
    }

    @Override
    public synchronized void load() {
        loadStartTime = System.currentTimeMillis();

        // A null style config skips the check; only a config that does not list this placement as
        // interstitial rejects it, with INVALID_UNIT_ID.
        AdConfig.StyleWids adConfig = SdkConfig.InstanceHolder.instance.styleWids;
        if (adConfig != null && !adConfig.isInterstitial(placementId)) {
            AdError error = AdError.INVALID_UNIT_ID;
            NetworkUtils.log("InterstitialAd", "loadAd fail: " + error);
            notifyLoadFailed(error);
            return;
        }

        // 已有广告在请求
        if (loading) {
            // A repeated load while one is pending gets no callback of its own; the listener hears
            // only the pending request's single result.
            NetworkUtils.log("InterstitialAd", "loadAd, is loading, skip.");
            return;
        }

        startLoading();
    }

    public final void startLoading() {
        // 当前广告正在展示
        AdCacheEntry loaded = currentAd;
        if (loaded != null && loaded.loaded) {
            notifyLoadFailed(new AdError(5009, "Video is showing"));
            return;
        }
        currentAd = null;
        loading = true;

        // 尚未初始化
        FenreRiaManager fenreRiaManager = FenreRiaManager.InstanceHolder.instance;
        // Before init, a delayed load is requested, the timer is armed and readyCallback is
        // parked, and readyCallback later re-enters this method.
        if (!fenreRiaManager.initialized) {
            fenreRiaManager.requestDelayedLoad();
            startTimeout();
            fenreRiaManager.whenInitialized(readyCallback);
            return;
        }

        // The timer is armed before the request so it is already running when the registry is
        // asked for an ad.
        startTimeout();
        InterstitialAdLoader.InstanceHolder.instance.cache.requestLoad(placementId, loadCallback);
    }

    public boolean hasCurrentAd() {
        return currentAd != null;
    }

    @Override
    public void destroy() {
        // Every piece of per-load state is reset; setting loading false last makes late
        // loadCallback or readyCallback events return early.
        listener = null;
        currentAd = null;

        InterstitialAdLoader.InstanceHolder.instance.cache.cancelLoad(placementId, loadCallback);

        if (showReceiver != null) {
            showReceiver.unregister();
        }
        cancelTimeout();

        FenreRiaManager.InstanceHolder.instance.pendingCallbacks.remove(readyCallback);

        loading = false;
    }

    /**
     * Passes the AdError's code and message to the listener as a MaxAdapterError; the stat is
     * saved even without a listener, e.g. a failure 800 ms after load is saved with success false
     * and consume 800.
     */
    public void notifyLoadFailed(AdError error) {
        if (listener != null) {
            // 结果未使用
            Objects.toString(error);
            ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdLoadFailed(new MaxAdapterError(error.getErrorCode(), error.getErrorMessage()));
        }

        // 统计
        if (loadStartTime > 0) {
            long consume = System.currentTimeMillis() - loadStartTime;
            LoadEvent.LoadResult result = new LoadEvent.LoadResult(false, error.getErrorCode(), error.getErrorMessage(), consume);
            StatsManager.saveEvents(new BaseEvent[]{new LoadEvent(placementId, result)});
        }
    }

    /**
     * Mirrors notifyLoadFailed for show, timed from showStartTime.
     */
    public void notifyShowFailed(AdError error) {
        if (listener != null) {
            // 结果未使用
            Objects.toString(error);
            ((FenreRiaMediationAdapter.u52a) listener).Ϳ.onInterstitialAdDisplayFailed(new MaxAdapterError(error.getErrorCode(), error.getErrorMessage()));
        }

        // 统计
        if (showStartTime > 0) {
            long consume = System.currentTimeMillis() - showStartTime;
            ShowEvent.ShowResult result = new ShowEvent.ShowResult(false, error.getErrorCode(), error.getErrorMessage(), consume);
            StatsManager.saveEvents(new BaseEvent[]{new ShowEvent(placementId, result)});
        }
    }

    /**
     * Safe to call repeatedly; after the first call the handle is null and later calls do nothing.
     */
    public final void cancelTimeout() {
        Disposable disposable = this.timeoutDisposable;
        if (disposable != null) {
            disposable.dispose();
            timeoutDisposable = null;
        }
    }

    public final void startTimeout() {
        // Cancelling first keeps at most one timer live; the new one fires once after 120 seconds
        // into a TaskCallbackHandler bound to this controller.
        cancelTimeout();
        timeoutDisposable = Observable.timer(120L, TimeUnit.SECONDS).subscribe(new TaskCallbackHandler(this, 2), Schedulers.ON_ERROR, Schedulers.ON_COMPLETE, Schedulers.ON_SUBSCRIBE);
    }

    public static void startActivity(Context context, Intent intent) {
        // A fixed debug line is logged on every call; a null Intent is then ignored without
        // starting anything.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
