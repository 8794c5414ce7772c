/*
 * Keeps one manager per tag, created on demand in a synchronized static map, to top up a video ad
 * cache and poll it on a timer while the app is in the foreground. The constructor registers a
 * foreground listener: coming forward checks the cache and starts the timer, and going to the
 * background disposes the timer. Each timer tick reaches checkPreload through CallbackAdapter type
 * 0, which asks the loader for a preload when the cache holds fewer entries than the configured
 * target. cache and loader start unset, and both must be assigned before any preload can be
 * requested.
 */
package app.loader;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import ad.core.DeviceProfile;
import ad.core.Endpoint;

import ad.support.ActivityTracker;
import ad.support.FenreRiaManager;
import ad.support.ForegroundListener;
import ad.support.NetworkUtils;

import io.reactivex.disposables.Disposable;
import internal.DefaultCallbacks;
import reactive.Observable;
import schedulers.MainScheduler;

public class VideoAdCacheManager {
    /**
     * Accessed under its own monitor in getInstance, holding one manager per tag string.
     */
    public static final Map<String, VideoAdCacheManager> cacheManagers = new HashMap<>();
    public TaskQueue cache;
    public DeviceProfile config = new DeviceProfile();
    public VideoAdLoader loader;
    public final String tag;
    /**
     * Null when no timer runs; resumeTimer relies on this to avoid starting a second one.
     */
    public Disposable timerTask;

    public VideoAdCacheManager(String str) {
        ForegroundListener lifecycleListener = new ForegroundListener() {
            @Override
            public void onForeground() {
                VideoAdCacheManager.this.checkCache();
                VideoAdCacheManager.this.startTimer();
            }

            @Override
            public void onBackground() {
                VideoAdCacheManager manager = VideoAdCacheManager.this;
                if (manager.timerTask != null) {
                    manager.timerTask.dispose();
                    manager.timerTask = null;
                }
            }
        };
        tag = "VideoAdCacheManager-" + str;
        int i = FenreRiaManager.FLAG_NONE;
        // Without a lifecycle tracker the listener is not registered, so foreground changes will
        // neither start nor stop the timer; the failure is only logged.
        ActivityTracker activityTracker = FenreRiaManager.InstanceHolder.INSTANCE.lifecycleTracker;
        if (activityTracker != null) {
            activityTracker.listeners.add(lifecycleListener);
            return;
        }
        NetworkUtils.log(tag, "init AppLifecycle is null." + str);
    }

    public final void checkCache() {
        TaskQueue tasklist = cache;
        if (tasklist == null) {
            NetworkUtils.log(tag, "checkCache, cache not inited");
            return;
        }
        // Iterates a copy of the queue, and each endpoint is only checked for null, which throws
        // on a null entry.
        ArrayList arrayList = new ArrayList(tasklist.items);
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Objects.requireNonNull((Endpoint) it.next());
        }
    }

    public void checkPreload() {
        checkCache();
        if (cache == null) {
            NetworkUtils.log(tag, "checkPreload, cache not inited");
        } else if (loader == null) {
            NetworkUtils.log(tag, "checkPreload, loader not inited");
        } else {
            // config.height serves as the target cache size: with a target of 3 and 2 entries a
            // preload is requested, while at 3 entries nothing happens.
            if (cache.size() < config.height) {
                cache.size();
                int i = config.height;
                VideoAdLoader videoAdLoader = loader;
                // The downloading flag allows one preload in flight; a call made while it is set
                // only logs.
                if (videoAdLoader.downloading) {
                    NetworkUtils.log(videoAdLoader.logTag, "preload, has not finished preload task.");
                } else {
                    videoAdLoader.downloading = true;
                    // The request has priority 1 and no listener, and it goes to the loader's
                    // handler as message type 2 with the request as its payload.
                    RequestQueue.Request2 request = new RequestQueue.Request2(videoAdLoader.key, videoAdLoader.delegate, 1, null);
                    Message message = new Message();
                    message.what = 2;
                    message.obj = request;
                    videoAdLoader.handler.sendMessage(message);
                }
            } else {
                cache.size();
                int i2 = config.height;
            }
        }
    }

    public final void startTimer() {
        // Nothing starts while loader is unset. The timer starts only once an ad is ready and the interval
        // is at least 10 seconds.
        if (loader != null && loader.adReady) {
            // config.scale is the interval in seconds, and under 10 no timer starts. For example,
            // 30 gives a first tick after 30 s and then one every 30 s on the main scheduler.
            int i = this.config.scale;
            if (i >= 10) {
                // Any existing timer is disposed first, so only one subscription ticks.
                if (this.timerTask != null) {
                    this.timerTask.dispose();
                }
                long j = (long) i;
                this.timerTask = Observable.interval(j, j, TimeUnit.SECONDS, MainScheduler.get()).subscribe(new CallbackAdapter(this, 0), DefaultCallbacks.ERROR_CONSUMER, DefaultCallbacks.EMPTY_ACTION, DefaultCallbacks.SUBSCRIPTION_CONSUMER);
            }
        }
    }

    public void resumeTimer() {
        // Does nothing when a timer already exists; otherwise starts one only if at least one
        // activity is currently started.
        if (this.timerTask != null) {
            return;
        }
        int i = FenreRiaManager.FLAG_NONE;
        ActivityTracker activityTracker = FenreRiaManager.InstanceHolder.INSTANCE.lifecycleTracker;
        if (activityTracker != null && activityTracker.startedActivities.size() > 0) {
            startTimer();
        }
    }

    public static VideoAdCacheManager getInstance(String str) {
        Map map = cacheManagers;
        synchronized (map) {
            // Returns the existing manager for the tag or creates and registers a new one, both
            // under the lock, so concurrent callers get the same instance.
            VideoAdCacheManager VideoAdCacheManager = (VideoAdCacheManager) map.get(str);
            if (VideoAdCacheManager != null) {
                return VideoAdCacheManager;
            }
            VideoAdCacheManager VideoAdCacheManager2 = new VideoAdCacheManager(str);
            map.put(str, VideoAdCacheManager2);
            return VideoAdCacheManager2;
        }
    }
}
