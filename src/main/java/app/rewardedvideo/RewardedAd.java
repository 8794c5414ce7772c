/*
 * Wraps one rewarded-video ad unit for a mediation adapter. loadAd asks a shared loader for an ad
 * entry, first waiting for SDK initialization if needed, and guards the wait with a 120-second
 * timer. showAd writes the placement id into the entry's tracking URLs, fires the entry tracker
 * and launches a full-screen activity for the cached video, registering a ShowEventReceiver whose
 * events reach videoListener. The loading flag, currentAd and timeoutDisposable are shared by
 * these paths, and every callback checks them, so stale or repeated callbacks are dropped. Each
 * outcome is reported to the listener and saved as a stats event with its elapsed time.
 */
package app.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenreria.mediation.max.FenreRiaMediationAdapter;
import com.fenreria.sdk.a;
import com.fenreria.sdk.g;
import com.fenreria.sdk.h;
import com.fenreria.sdk.n;
import com.fenreria.sdk.o;
import com.fenreria.sdk.p;
import com.fenreria.sdk.q;
import com.fenreria.sdk.r;
import com.fenreria.sdk.s;
import com.talriria.app.advert.rewardedvideo.RewardedVideoCacheActivity;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import ad.core.AdConfig;
import ad.core.AdLoadEvent;
import ad.core.AdShowEvent;
import ad.core.RewardVideoPlayEvent;
import ad.core.StatsManager;
import cache.video.VideoCache;
import ad.core.WebCacheManager;

import ad.support.ActivityTracker;
import ad.support.FenreRiaManager;
import ad.support.Callback2;
import ad.support.ErrorInfo;
import ad.support.NetworkUtils;
import ad.support.SdkConfig;
import ad.support.TrackerManager;

import app.loader.AdCacheEntry;
import app.loader.AdLoadListener;
import app.loader.ShowEventReceiver;
import app.loader.VideoAdListener;

import io.reactivex.disposables.Disposable;
import functions.Schedulers;
import observables.Observable;

public class RewardedAd implements RewardAdApi {
    /**
     * Every use casts this to the adapter's u58f_2 listener type, so any other implementation
     * fails at the first callback; null simply silences callbacks.
     */
    public RewardAdListener listener;
    public final CancellableRequest adUnit;
    /**
     * Non-null means an ad is loaded (see isAdLoaded); set only by onAdLoaded and cleared by
     * startLoad, onClosed, onShowError and destroy.
     */
    public AdCacheEntry currentAd;
    public ShowEventReceiver adPlayer;
    /**
     * True from startLoad until a load result, the timeout or destroy; load callbacks and
     * networkCallback do nothing while it is false.
     */
    public boolean loading = false;
    public Disposable timeoutDisposable;
    /**
     * Stats are recorded only when these are above zero, so failures reported before any loadAd or
     * showAd call save no event.
     */
    public long loadStartTime;
    public long showStartTime;

    // Load timeout after 120 seconds.
    public final void startTimeout() {
        // Cancelling first means a restarted load never has two timers running, each of which
        // would report its own failure.
        cancelTimeout();
        timeoutDisposable = Observable.timer(120L, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    // After 120 s the load is ended: loading is cleared, the loader request and
                    // the init wait are cancelled, and the failure is reported.
                    loading = false;
                    timeoutDisposable = null;
                    // Both waits are dropped so neither an init completion nor a late loader
                    // result can revive the load after the failure is reported.
                    FenreRiaManager.InstanceHolder.INSTANCE.pendingCallbacks.remove(networkCallback);
                    RewardedAdLoaderHolder.InstanceHolder.INSTANCE.loader.cancelLoad(adUnit.unitId, loadCallback);
                    notifyLoadFailed(AdError.NETWORK_ERROR);
                }, Schedulers.ON_ERROR_MISSING, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
    }

    public final void cancelTimeout() {
        // The null check makes repeated calls harmless, since timers clear the field when they
        // fire or are cancelled.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    public RewardedAd(String adId) {
        // The request's unitId is the key for loader calls, the config check and stats events.
        adUnit = new CancellableRequest(adId);

    }


    /**
     * A single final instance, so the same reference can be handed to requestLoad and later to
     * cancelLoad.
     */
    public final AdLoadListener loadCallback = new AdLoadListener() {
        @Override
        public void onAdLoaded(AdCacheEntry adCacheEntry) {
            // An ad already held, or a load that has ended by timeout, error or destroy, makes
            // this result stale.
            if (isAdLoaded()) {
                return;
            }
            if (!loading) {
                return;
            }
            // The flag and timer are cleared before any other work so the timer cannot also report
            // a failure for this load.
            loading = false;
            cancelTimeout();
            currentAd = adCacheEntry;
            // Playback events for this entry are routed to videoListener, which matches them
            // against currentAd.
            currentAd.callback = videoListener;
            h adObject = adCacheEntry.ad.މ;
            // For an o ad object with a non-empty link from Ϳ(), that URL is downloaded into
            // WebCacheManager ahead of showing; a null context skips it.
            if (adObject instanceof o) {
                o video201AdObject = (o) adObject;
                g.u52c_2 popupLinkElement = video201AdObject.Ԭ();
                FenreRiaManager manager = FenreRiaManager.InstanceHolder.INSTANCE;
                Context context =  manager.getContext();
                if (context != null && popupLinkElement != null && !TextUtils.isEmpty(popupLinkElement.Ϳ())) {
                    WebCacheManager.getInstance(context).download(popupLinkElement.Ϳ(), null);
                }
            }
            // After a result no init callback or loader registration may trigger a second load for
            // this request.
            FenreRiaManager.InstanceHolder.INSTANCE.pendingCallbacks.remove(networkCallback);
            RewardedAdLoaderHolder.InstanceHolder.INSTANCE.loader.cancelLoad(adUnit.unitId, loadCallback);
            if (listener != null) {
                ((FenreRiaMediationAdapter.u58f_2) listener).Ϳ.onRewardedAdLoaded();
            }
            // Example: a load started at 1000 ms and finished at 3500 ms saves a success event
            // with costTime 2500.
            if (adUnit != null && loadStartTime > 0) {
                long costTime = System.currentTimeMillis() - loadStartTime;
                AdLoadEvent.Result result = new AdLoadEvent.Result(true, 0, null, costTime);
                StatsManager.saveEvents(new AdLoadEvent(adUnit.unitId, result));
            }
        }

        @Override
        public void onAdError(ErrorInfo errorInfo) {
            // Same guards as onAdLoaded: errors after a success, a timeout or destroy are ignored.
            if (isAdLoaded()) {
                return;
            }
            if (!loading) {
                return;
            }
            loading = false;
            cancelTimeout();
            FenreRiaManager.InstanceHolder.INSTANCE.pendingCallbacks.remove(networkCallback);
            RewardedAdLoaderHolder.InstanceHolder.INSTANCE.loader.cancelLoad(adUnit.unitId, loadCallback);
            notifyLoadFailed(new AdError(errorInfo));
        }
    };

    /**
     * Each callback acts only when an ad is loaded and the event's entry is currentAd itself, so
     * events from an older entry cannot touch a newer one.
     */
    public final VideoAdListener videoListener = new VideoAdListener() {

        @Override
        public void onShowError(AdCacheEntry adCacheEntry, ErrorInfo errorInfo) {
            if (!isAdLoaded()) {
                return;
            }
            if (currentAd != adCacheEntry) {
                return;
            }
            currentAd = null;
            // adPlayer must be set here; showAd registers it before starting the activity that
            // produces these events.
            adPlayer.unregister();
            notifyShowFailed(new AdError(errorInfo));
        }

        @Override
        public void onClosed(AdCacheEntry adCacheEntry) {
            if (!isAdLoaded()) {
                return;
            }
            if (currentAd != adCacheEntry) {
                return;
            }
            currentAd = null;
            adPlayer.unregister();
            if (listener != null) {
                FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
                // Ԩ is set by onCompleted, so the reward is paid on close only when the video
                // played to its end.
                if (rewardedListener.Ԩ) {
                    MaxReward reward = rewardedListener.this$0.getReward();
                    rewardedListener.Ϳ.onUserRewarded(reward);
                }
                rewardedListener.Ϳ.onRewardedAdHidden();
            }
        }

        @Override
        public void onShown(AdCacheEntry adCacheEntry) {
            if (!isAdLoaded()) {
                return;
            }
            if (currentAd != adCacheEntry) {
                return;
            }
            // Display and video start are reported together on the same shown event.
            if (listener != null) {
                FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
                rewardedListener.Ϳ.onRewardedAdDisplayed();
                rewardedListener.Ϳ.onRewardedAdVideoStarted();
            }
            // Only a successful show is timed here; failures are timed by notifyShowFailed.
            if (adUnit != null && showStartTime > 0) {
                long costTime = System.currentTimeMillis() - showStartTime;
                AdShowEvent.Result result = new AdShowEvent.Result(true, 0, null, costTime);
                StatsManager.saveEvents(new AdShowEvent(adUnit.unitId, result));
            }
        }

        @Override
        public void onClick(AdCacheEntry adCacheEntry) {
            if (!isAdLoaded()) {
                return;
            }
            if (currentAd != adCacheEntry) {
                return;
            }
            if (listener != null) {
                CancellableRequest request = adUnit;
                FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
                rewardedListener.Ϳ.onRewardedAdClicked();
            }
        }

        @Override
        public void onCompleted(AdCacheEntry adCacheEntry) {
            if (!isAdLoaded()) {
                return;
            }
            if (currentAd != adCacheEntry) {
                return;
            }
            if (listener != null) {
                CancellableRequest request = adUnit;
                FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
                rewardedListener.Ϳ.onRewardedAdVideoCompleted();
                // Remembers completion so onClosed can grant the reward.
                rewardedListener.Ԩ = true;
            }
        }
    };



    /**
     * Registered through whenInitialized when the SDK was not ready; once initialization finishes,
     * a load still in progress is restarted through startLoad, which now takes the initialized
     * path.
     */
    public final Callback2 networkCallback = new Callback2() {
        @Override
        public void onDone() {
            if (!loading) {
                return;
            }
            // startLoad starts a fresh 120-second timer, so the init wait and the actual request
            // are timed separately.
            cancelTimeout();
            startLoad();
        }
    };

    @Override
    public void setListener(RewardAdListener rewardAdListener) {
        listener = rewardAdListener;
    }

    public boolean isAdLoaded() {
        return currentAd != null;
    }

    @Override
    public synchronized void loadAd() {
        // Set even when the load is then rejected, so the invalid-unit failure is saved with its
        // elapsed time.
        loadStartTime = System.currentTimeMillis();
        AdConfig.StyleWids conf = SdkConfig.InstanceHolder.INSTANCE.styleWids;
        // Without a style config the unit check is skipped and the load goes ahead.
        if (conf != null && !conf.isRewardedVideo(adUnit.unitId)) {
            AdError error = AdError.INVALID_UNIT_ID;
            NetworkUtils.log("RewardedVideoAd", "loadAd fail: " + error);
            notifyLoadFailed(error);
            return;
        }
        // A second call during a load joins it; only the running load reports a result.
        if (loading) {
            NetworkUtils.log("RewardedVideoAd", "loadAd, is loading, skip.");
            return;
        }
        startLoad();

    }

    public final void startLoad() {
        // loaded is set by showAd when the activity starts, so an ad being shown blocks a reload
        // with 5009, while a loaded but unshown ad is discarded and replaced.
        if (currentAd != null && currentAd.loaded) {
            notifyLoadFailed(new AdError(5009, "Video is showing"));
            return;
        }
        currentAd = null;
        loading = true;

        FenreRiaManager manager = FenreRiaManager.InstanceHolder.INSTANCE;
        // Before initialization the load is deferred: the timer also covers the wait, and
        // networkCallback resumes it when the SDK is ready.
        if (!manager.initialized) {
            manager.requestDelayedLoad();
            startTimeout();
            manager.whenInitialized(networkCallback);
            return;
        }
        startTimeout();
        RewardedAdLoaderHolder.InstanceHolder.INSTANCE.loader.requestLoad(adUnit.unitId, loadCallback);
    }

    @Override
    public void destroy(){
        // Returns the object to idle: no callback reaches a caller, and the loader request, init
        // wait, timer and receiver are all released, so loadAd may be called again.
        listener = null;
        currentAd = null;
        RewardedAdLoaderHolder.InstanceHolder.INSTANCE.loader.cancelLoad(adUnit.unitId, loadCallback);
        if (adPlayer != null) {
            adPlayer.unregister();
        }
        cancelTimeout();
        FenreRiaManager.InstanceHolder.INSTANCE.pendingCallbacks.remove(networkCallback);
        loading = false;
    }

    @Override
    public void showAd(String placementId) {
        // Checks run in order (initialized, no ad showing anywhere, ad loaded, ad valid), and the
        // first failure becomes the error reported at the end.
        showStartTime = System.currentTimeMillis();
        AdError error = null;
        FenreRiaManager manager = FenreRiaManager.InstanceHolder.INSTANCE;
        if (!manager.initialized) {
            error = AdError.NOT_INITIALIZED;
        } else {
            boolean showing;
            // The showing flag is static and read under showLock, so only one ad shows at a time
            // across every instance.
            synchronized (ShowEventReceiver.showLock) {
                showing = ShowEventReceiver.showing;
            }
            if (showing) {
                error = new AdError(5009, "Ad is already showing.");
            } else if (!isAdLoaded()) {
                error = new AdError(5003, "Ad is not loaded.");
            } else if (!currentAd.isValid()) {
                error = AdError.AD_INVALID;
            } else {
                // Every "XB_ENTRY_ID" in the entry URL, in each tracker's URL array, in the ޅ
                // array and in the Ԫ() image URL is replaced by the trimmed placement id; for
                // example " home " turns ".../e?p=XB_ENTRY_ID" into ".../e?p=home". This runs only
                // when the entry ވ is present.
                if (!TextUtils.isEmpty(placementId) && currentAd != null && currentAd.ad != null && currentAd.ad.ވ != null) {
                    String entryId = placementId.trim();
                    a ad = currentAd.ad;
                    a.e adEntryStat = ad.ވ;
                    String entryUrl = adEntryStat.Ϳ();
                    if (entryUrl != null) {
                        entryUrl = entryUrl.replace("XB_ENTRY_ID", entryId);
                        adEntryStat.Ԩ(entryUrl);
                    }
                    if (ad.ބ != null) {
                        String[] trackers;
                        for (a.c track : ad.ބ) {
                            trackers = track.ԩ();
                            if (trackers != null) {
                                for (int i = 0; i < trackers.length; i++) {
                                    // entryUrl is reused here as a scratch variable and no longer
                                    // holds the entry URL.
                                    entryUrl = trackers[i];
                                    if (entryUrl != null) {
                                        // Arrays are edited in place, so the substitution stays in
                                        // the ad data that is later passed to the activity.
                                        trackers[i] = entryUrl.replace("XB_ENTRY_ID", entryId);
                                    }
                                }
                            }
                        }
                    }
                    if (ad.ޅ != null) {
                        String[] trackers = ad.ޅ;
                        for (int i = 0; i < trackers.length; i++) {
                            entryUrl = trackers[i];
                            if (entryUrl != null) {
                                trackers[i] = entryUrl.replace("XB_ENTRY_ID", entryId);
                            }
                        }
                    }
                    h adObject = ad.މ;
                    if (adObject != null && adObject.Ԫ() != null) {
                        String imgUrl = adObject.Ԫ().Ԫ();
                        if (imgUrl != null) {
                            imgUrl = imgUrl.replace("XB_ENTRY_ID", entryId);
                            adObject.Ԫ().Ԩ(imgUrl);
                        }
                    }
                }
                // The entry tracker fires once per show attempt after substitution, even if a
                // later step fails for lack of a context or a cached file.
                a adData = currentAd.ad;
                a.e adEntryStat = adData.ވ;
                if (adEntryStat != null) {
                    String url = adEntryStat.Ϳ();
                    if (!TextUtils.isEmpty(url)) {
                        String[] urls = new String[] {url};
                        TrackerManager.getInstance().sendTrackers(urls);
                    }
                }
                Context context = manager.getContext();
                if (context == null) {
                    error = new AdError(5003, "Sdk initialize error, context is null.");
                } else {
                    // The activity from RewardAdWrapper is preferred, then the lifecycle
                    // tracker's; if neither exists the SDK context is used.
                    Activity activity = RewardAdWrapper.currentActivity == null ? null : RewardAdWrapper.currentActivity.get();
                    if (activity == null) {
                        ActivityTracker tracker = manager.lifecycleTracker;
                        if (tracker != null) {
                            WeakReference<Activity> trackedActivity = tracker.currentActivity;
                            activity = trackedActivity != null ? trackedActivity.get() : null;
                        }
                    }
                    if (activity != null) {
                        context = activity;
                    }
                    if (this.currentAd.ad.މ == null) {
                        // 返回，回调展示失败
                        notifyShowFailed(AdError.NOT_FILL);
                        return;
                    }
                    // adInfoLegacy supplies the video path (ԩ) and cover image (Ϳ); without it, or
                    // without a cached file, the show fails with NOT_FILL.
                    g.u781_2 inf =  this.currentAd.adInfoLegacy;
                    if (inf != null) {
                        String path = inf.ԩ();
                        String imgUrl =  inf.Ϳ();
                        // Duration is read from the ad object's own type and stays 0 for any other
                        // type or a missing duration object.
                        int duration = 0;
                        h adObject = this.currentAd.ad.މ;
                        if (adObject instanceof s) {
                            s  obj = (s) adObject;
                            duration =  obj.Ԭ() == null ? 0 : obj.Ԭ().Ϳ();
                        } else if (adObject instanceof n) {
                            n  obj = (n) adObject;
                            duration =  obj.ԯ() == null ? 0 : obj.ԯ().Ϳ();
                        } else if (adObject instanceof p) {
                            p  obj = (p) adObject;
                            duration =  obj.ԯ() == null ? 0 : obj.ԯ().Ϳ();
                        } else if (adObject instanceof q) {
                            q  obj = (q) adObject;
                            duration =  obj.ԯ() == null ? 0 : obj.ԯ().Ϳ();
                        } else if (adObject instanceof r) {
                            r  obj = (r) adObject;
                            duration =  obj.ԯ() == null ? 0 : obj.ԯ().Ϳ();
                        } else if (adObject instanceof o) {
                            o  obj = (o) adObject;
                            duration =  obj.ԭ() == null ? 0 : obj.ԭ().Ϳ();
                        }
                        // The video must already be in VideoCache; a null file means nothing can
                        // be played offline.
                        File file = VideoCache.getInstance(context).getFile(path);
                        if (file != null) {
                            String fullPath = Uri.fromFile(file).toString();
                            Intent intent = new Intent(context, RewardedVideoCacheActivity.class);
                            intent.putExtra("extra.id", (String) null);
                            intent.putExtra("extra.from", (String) null);
                            intent.putExtra("extra.source", "sharp");
                            intent.putExtra("extra.video.url", path);
                            intent.putExtra("extra.video.path", fullPath);
                            intent.putExtra("extra.coverimg.url", imgUrl);
                            intent.putExtra("extra.timecount", duration);
                            intent.putExtra("extra.ad.data", adData);
                            intent.putExtra("extra.unitid", adUnit.unitId);
                            // loaded marks this entry as showing so startLoad refuses to reload,
                            // and the global flag blocks any other show.
                            this.currentAd.loaded = true;
                            ShowEventReceiver.setShowing(true);
                            // The old receiver is unregistered first so events from a previous
                            // entry are no longer delivered.
                            if (adPlayer != null) {
                                adPlayer.unregister();
                            }
                            // The application context keeps the receiver independent of the
                            // launching activity's lifetime.
                            adPlayer = new ShowEventReceiver(context.getApplicationContext(), this.currentAd);
                            adPlayer.register();

                            RewardVideoPlayEvent showEvent = new RewardVideoPlayEvent(true, adData.ԭ, null, adData.ԯ);
                            StatsManager.saveEvents(showEvent);
                            // Needed by Android when the context is not an activity, which happens
                            // when no current activity was found.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            RewardedAd.startActivityLogged(context, intent);
                            // Returning skips notifyShowFailed; success is reported later by
                            // onShown.
                            return;
                        }
                    }
                    // Reached when adInfoLegacy is null or the video file is not cached.
                    error = AdError.NOT_FILL;
                }
            }
        }


        // Every path that gets here has set error, so it is never null.
        notifyShowFailed(error);
    }

    /**
     * The AdError code and message are passed unchanged into a MaxAdapterError, and a failed load
     * event is saved with the same values.
     */
    public void notifyLoadFailed(AdError error) {
        if (listener != null) {
            FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
            rewardedListener.Ϳ.onRewardedAdLoadFailed(new MaxAdapterError(error.getErrorCode() ,error.getErrorMessage()));
        }
        if (adUnit != null && loadStartTime > 0) {
            long costTime = System.currentTimeMillis() - loadStartTime;
            AdLoadEvent.Result result = new AdLoadEvent.Result(false, error.getErrorCode(), error.getErrorMessage(), costTime);
            StatsManager.saveEvents(new AdLoadEvent(adUnit.unitId, result));
        }
    }

    /**
     * Mirrors notifyLoadFailed for shows, timed from showStartTime.
     */
    public void notifyShowFailed(AdError error) {
        if (listener != null) {
            FenreRiaMediationAdapter.u58f_2 rewardedListener = (FenreRiaMediationAdapter.u58f_2) listener;
            rewardedListener.Ϳ.onRewardedAdDisplayFailed(new MaxAdapterError(error.getErrorCode() ,error.getErrorMessage()));
        }
        if (adUnit != null && showStartTime > 0) {
            long costTime = System.currentTimeMillis() - showStartTime;
            AdShowEvent.Result result = new AdShowEvent.Result(false, error.getErrorCode(), error.getErrorMessage(), costTime);
            StatsManager.saveEvents(new AdShowEvent(adUnit.unitId, result));
        }
    }

    /**
     * Logs the call, ignores a null intent and starts the activity; context must not be null.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if(intent==null){return;}
        context.startActivity(intent);
    }
}
