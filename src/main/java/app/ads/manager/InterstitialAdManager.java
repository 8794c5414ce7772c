/*
 * Drives interstitial config loading for the app and bridges listeners to the mediation manager.
 * The constructor creates the MediationInterstitialManager singleton if absent and registers
 * activity lifecycle callbacks. Whenever the started-activity count rises from zero on a
 * main-package activity outside two excluded classes, loadInterstitial is asked to fetch placement
 * config through the AdLoaderBridge, and the result goes to PlacementLoadCallback. addListener and
 * removeListener edit the per-placement lists the dispatcher reads. buildCache summarises the
 * ready group items for matching against server cache data.
 */
package app.ads.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ad.base.ExtendedAdListener;
import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PlacementAdLoader;
import app.ad.loader.PlacementLoadCallback;
import app.ads.core.AdLoaderBridge;
import app.ads.core.AppSettings;

/**
 * 广告管理器
 */
public class InterstitialAdManager {

    /**
     * The constructor does not assign this, so getInstance throws until something else sets it.
     */
    public static InterstitialAdManager instance;

    public Application application;
    public AdLoaderBridge adLoader;
    public String adUnitId;
    /**
     * Created on the first onActivityCreated; it holds each activity from creation until
     * destruction.
     */
    public List<Activity> activities;

    public Map<String, Map<String, String>> placementParams = new HashMap<>();

    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {

        // Started minus stopped activities; a rise from zero to one marks a return to the
        // foreground.
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activities == null) {
                activities = new ArrayList<>();
            }
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            int previousCount = startedCount;
            startedCount = previousCount + 1;
            // 启动计数从0变为正数, 即应用回到前台
            boolean from_background = previousCount <= 0 && startedCount > 0;
            if (from_background) {
                String name = activity.getClass().getName();
                // Example: an activity with one of these two class names, or one from another
                // package, triggers no load.
                boolean launcher = TextUtils.equals(name, "com.xb.topnews.live.EmptyActivity")
                        || TextUtils.equals(name, "com.xb.topnews.live.SsoActivity");
                if (TextUtils.equals(AppSettings.getMainPackageName(application), activity.getPackageName())
                        && !launcher) {
                    // This call is unforced, so it does nothing once config has arrived or while a
                    // request is pending.
                    InterstitialAdManager.getInstance().loadInterstitial(false);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activities != null) {
                activities.remove(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    public InterstitialAdManager(Application app, AdLoaderBridge aaLoader, String unitId) {
        application = app;
        adLoader = aaLoader;
        adUnitId = unitId;

        // The mediation manager is created only once, with the Application as its context.
        if (MediationInterstitialManager.instance == null) {
            MediationInterstitialManager.instance = new MediationInterstitialManager(app);
        }

        application.registerActivityLifecycleCallbacks(activityCallbacks);
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("InterstitialAdManager need init");
        }
        return instance;
    }

    public void addListener(String placement, ExtendedAdListener listener) {
        MediationInterstitialManager instance = MediationInterstitialManager.getInstance();
        List<ExtendedAdListener> listeners = instance.listeners.get(placement);
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        // A listener already present is not added twice. Order matters, because the dispatcher
        // hands a load only to the first listener in the list.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        instance.listeners.put(placement, listeners);
        Objects.toString(instance.listeners);
    }

    public AdSdkCache buildCache() {
        MediationInterstitialManager instance = MediationInterstitialManager.getInstance();
        if (instance.ads == null) {
            return null;
        }
        AdSdkCache adSdkCache = new AdSdkCache();
        List<AdSdkGroupItem> groups = new ArrayList<>();
        for (Map.Entry<String, PlacementAdLoader> entry : instance.ads.entrySet()) {
            String placement = entry.getKey();
            PlacementAdLoader placementAdLoader = entry.getValue();
            if (placementAdLoader != null && placementAdLoader.getReadyGroupItem() != null) {
                // The placement is overwritten on each ready loader, so with several ready
                // placements the cache names whichever the map iterates last while holding every
                // ready group. For example, ready P1 and P2 give groups [g1, g2] under one of the
                // two names.
                adSdkCache.setXbPlacement(placement);
                groups.add(placementAdLoader.getReadyGroupItem());
            }
        }
        // Returns null when no loader is ready, rather than an empty cache.
        if (groups.size() == 0) {
            return null;
        }
        adSdkCache.setSdkGroup(groups.toArray(new AdSdkGroupItem[0]));
        return adSdkCache;
    }

    /**
     * 刷新广告
     *
     * @param force 是否强制下载配置, 即使已有配置数据
     */
    public void loadInterstitial(boolean force) {
        MediationInterstitialManager interstitialManager = MediationInterstitialManager.getInstance();
        // Held config skips the fetch unless force is set; a pending request skips it even when
        // forced.
        if (interstitialManager.hasData && !force) {
            return;
        }
        if (interstitialManager.adLoader != null) {
            return;
        }
        String unitId = InterstitialAdManager.getInstance().adUnitId;
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        {
            PlacementLoadCallback callback = new PlacementLoadCallback(interstitialManager);

            HashMap<String, Object> params = new HashMap<>();

            // The handle is kept so later calls see a pending request, and the callback clears it
            // on success, cancel or error. The response is parsed as XbPlacementItem[] under path
            // segment "interstitial_data".
            interstitialManager.adLoader = getInstance().adLoader.request(
                    unitId,
                    params,
                    callback,
                    XbPlacementItem[].class,
                    new String[]{"interstitial_data"}
            );
        }
    }

    public void removeListener(String placement, ExtendedAdListener listener) {
        MediationInterstitialManager instance = MediationInterstitialManager.getInstance();
        List<ExtendedAdListener> listeners = instance.listeners.get(placement);
        if (listeners != null) {
            listeners.remove(listener);
            // An emptied list leaves the map, so the dispatcher finds null and relays nothing for
            // that placement.
            if (listeners.isEmpty()) {
                instance.listeners.remove(placement);
            }
            Objects.toString(listener);
            Objects.toString(instance.listeners);
        }
    }
}
