/*
 * Process-wide singleton that performs SDK setup once and notifies callers when it finishes.
 * initialize decides under a class lock whether to run init or just register the callback. init
 * installs an activity lifecycle tracker, creates FenreRiaContext with a completion callback,
 * loads SDK config on IO with delivery to the main thread, and registers stats and ready
 * listeners. Callbacks that arrive before completion wait in pendingCallbacks. On completion,
 * initialized is set, then the init callback followed by the queued ones run on the main looper.
 */
package ad.support;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import ad.core.StatsManager;
import ad.core.WebCacheManager;
import helpers.Schedulers;
import mainthread.MainScheduler;
import operators.Observable;
import schedulers.SchedulerHolder;

public class FenreRiaManager {

    public static final int FLAG_NONE = 0;
    /**
     * Both fields point to the same instance, and Holder.INSTANCE aliases it as well, so every
     * access path shares one manager.
     */
    public static class InstanceHolder {
        public static final FenreRiaManager INSTANCE = new FenreRiaManager();
        public static final FenreRiaManager instance = INSTANCE;
    }

    public static class Holder {
        public static final FenreRiaManager INSTANCE = InstanceHolder.INSTANCE;
    }

    static {
        // Loads the resolver classes together with the manager
        HostResolver resolverConfig = DomainResolver.mapConfig;
        DomainResolver resolver = DomainResolver.SingletonHolder.instance;
    }

    /**
     * Null until init runs; requestDelayedLoad checks it before use.
     */
    public FenreRiaContext adLoader;
    public Application application;
    public ActivityTracker lifecycleTracker;
    public Callback2 initCallback;
    public String appKey;
    /**
     * Filled by whenInitialized while init is incomplete, and emptied on the main thread once it
     * completes.
     */
    public final List<Callback2> pendingCallbacks = new LinkedList<>();

    /**
     * A user id set before it can be stored. It is written and cleared at init, or at completion
     * if it arrives in between.
     */
    public String pendingUserId;

    public boolean userIdSet;
    public boolean initialized;

    public final ForegroundListener foregroundListener = new ForegroundCallback();

    public FenreRiaManager() {
    }

    /**
     * A non-null application marks the manager as already initialized. The lock makes this check
     * and init atomic, so a second call only runs or queues its callback.
     */
    public static void initialize(Application application, AppInfo appInfo, Callback2 callback) {
        synchronized (FenreRiaManager.class) {
            FenreRiaManager manager = InstanceHolder.INSTANCE;
            if (manager.application == null) {
                manager.init(application, appInfo, callback);
            } else {
                NetworkUtils.log("FenreRia", "don't repeat initialize!");
                manager.whenInitialized(callback);
            }
        }
    }

    public final void init(Application application, AppInfo appInfo, Callback2 callback) {
        this.application = application;
        this.initCallback = callback;
        if (!TextUtils.isEmpty(pendingUserId)) {
            UidStore.setUid(application, pendingUserId);
            pendingUserId = null;
        }
        lifecycleTracker = new ActivityTracker(application);
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
        // Adds the foreground listener so that moving to the background triggers stats cleanup and
        // flushing.
        lifecycleTracker.listeners.add(foregroundListener);

        // Runs when FenreRiaContext reports done; callback dispatch is posted to the main looper so
        // callbacks never run on the completing thread.
        Callback2 onInitDone = new Callback2() {
            @Override
            public void onDone() {
                initialized = true;
                // Logs a warning only when the config extras read as "1" and no custom user id has
                // been set.
                if ((SdkConfig.SingletonHolder.instance.extras != null && SdkConfig.SingletonHolder.instance.extras.toString().equals("1")) && !userIdSet) {
                    NetworkUtils.log("FenreRia", "Please setCustomUserId.");
                }
                if (!TextUtils.isEmpty(pendingUserId)) {
                    UidStore.setUid(application, pendingUserId);
                    pendingUserId = null;
                }

                WebCacheManager.getInstance(application.getApplicationContext()).refreshAll();
                // Dispatch is posted to the main looper, so callbacks run on the main thread
                // whichever thread completes init.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (initCallback != null) {
                        initCallback.onDone();
                        initCallback = null;
                    }
                    // Iterates over an array copy so each callback can be removed from the live
                    // list without breaking the loop.
                    for (Callback2 callback2 : pendingCallbacks.toArray(new Callback2[0])) {
                        callback2.onDone();
                        pendingCallbacks.remove(callback2);
                    }
                });
            }
        };
        adLoader = new FenreRiaContext(application, appInfo, onInitDone);

        SdkConfig.SingletonHolder.instance.name = "0.20.0";
        // Yields, for example, "android_13" on a device whose release string is "13".
        SdkConfig.SingletonHolder.instance.token = "android_" + Build.VERSION.RELEASE;

        final FenreRiaContext finalAdLoader = adLoader;

        DelegatingCallback sdkConfigProducer =
                new DelegatingCallback(application.getApplicationContext(), 0);
        // Config is produced on the IO scheduler and handed to CallbackAdapter on the main thread;
        // errors are only logged.
        new Observable<>(sdkConfigProducer)
                .subscribeOn(SchedulerHolder.IO)
                .observeOn(MainScheduler.get())
                .subscribe(
                        new CallbackAdapter(finalAdLoader, 0),
                        Schedulers.LOG_ERROR,
                        Schedulers.EMPTY_TASK,
                        Schedulers.EMPTY_CONSUMER);

        SignedUrlBuilder urlBuilder = new SignedUrlBuilder(finalAdLoader);

        // A StatsManager that already exists is kept, so the URL builder is wired only on first
        // creation.
        if (StatsManager.instance == null) {
            StatsManager.instance = new StatsManager(application, urlBuilder);
        }

        final ReadyListener readyListener = new ReadyListener(finalAdLoader);
        lifecycleTracker.listeners.add(readyListener);

    }


    @Nullable
    public Context getContext() {
        if (application != null) {
            return application.getApplicationContext();
        } else {
            return null;
        }
    }

    /**
     * A callback identical to the stored init callback is cleared from that slot, so it runs once
     * here rather than twice. It runs synchronously on the caller's thread if init is done, and is
     * queued otherwise.
     */
    public void whenInitialized(Callback2 callback) {
        if (callback == initCallback) {
            initCallback = null;
        }
        if (InstanceHolder.INSTANCE.initialized) {
            callback.onDone();
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Schedules one retry 200 ms later on the main looper, and only when all of these hold:
     * completion has not fired, the loader exists and reports initialized, its InitManager is
     * neither initialized nor initializing, and no retry task is recorded.
     */
    public void requestDelayedLoad() {
        if (!initialized && adLoader != null && adLoader.initialized) {
            InitManager initManager = adLoader.initManager;

            if (!initManager.isInitialized() && !initManager.isInitializing()) {
                if (initManager.retryTask == null) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new RetryRunnable(initManager), 200);
                }
            }
        }
    }
}
