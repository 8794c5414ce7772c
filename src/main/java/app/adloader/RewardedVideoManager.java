/*
 * Keeps the rewarded-video providers by network name and drives loading of the mediation placement
 * config. The constructor registers itself as the singleton, so getInstance throws until an
 * instance has been constructed. Providers are created on first use: "mediation" gives a
 * MediationProvider, and any other name known to AdFactory gives a NetworkProvider. A lifecycle
 * listener requests the config each time the app comes to the foreground. buildCache and
 * findPlacement turn the mediation loaders' ready SDK groups into an AdSdkCache and back again.
 */
package app.adloader;

import ad.factory.AdFactory;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads.callback.LoadCallback;
import app.ads.core.AdLoaderBridge;
import app.ads.core.AppSettings;
import app.advert.base.AdCallback;

import com.talriria.ad.baseplugin.bean.AdSdkCache;
import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RewardedVideoManager {
    public AdLoaderBridge loader;
    public Context context;
    public Map<String, Map<String, String>> extras;
    public String appKey;
    public Map<String, AdLoaderManager> providers;
    /**
     * Activities that have been created and not yet destroyed; the list is created on the first
     * onActivityCreated.
     */
    public List<Activity> activities;
    public static RewardedVideoManager instance;
    public static RewardedVideoManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("RewardedVideoManager need init");
        }
        return instance;
    }

    public RewardedVideoManager(Application application, AdLoaderBridge sdkLoader, String app_key, String channel) {
        // The most recently constructed manager replaces any earlier one as the singleton.
        instance = this;
        loader = sdkLoader;
        context = application;
        providers = new HashMap<>();
        extras = new HashMap<>();
        appKey = app_key;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Creates the network's provider on demand, as getProvider does. A network that yields no
     * provider is ignored without an error.
     */
    public void addListener(String network, String placement, AdCallback callback) {
        AdLoaderManager<?, ?> provider = providers.get(network);
        if (provider == null) {
            provider = createProvider(network);
            if (provider != null) {
                providers.put(network, provider);
            }
        }
        if (provider != null) {
            List<AdCallback> items = provider.listeners.get(placement);
            if (items == null) {
                items = new LinkedList<>();
            }
            // A callback already registered for this placement is not added twice.
            if (!items.contains(callback)) {
                items.add(callback);
            }
            // The list is stored every time, so a newly created list gets registered.
            provider.listeners.put(placement, items);
        }
    }

    public void removeListener(String network, String placement, AdCallback callback) {
        AdLoaderManager<?, ?> provider = providers.get(network);
        if (provider != null) {
            List<AdCallback> items = provider.listeners.get(placement);
            if (items != null) {
                items.remove(callback);
                // Removing the last callback drops the placement key, so the map never holds empty
                // lists.
                if (items.isEmpty()) {
                    provider.listeners.remove(placement);
                }
            }
        }
    }

    public void loadPlacements(boolean force) {
        AdLoaderManager placementProvider = getProvider("mediation");
        if(!(placementProvider instanceof MediationProvider)){
            return;
        }
        MediationProvider mediationProvider = (MediationProvider) placementProvider;
        // A request is sent only when none is in flight and either no config has loaded yet or
        // force is set. For example, loaded=true with force=false does nothing.
        if ((!mediationProvider.loaded || force) && mediationProvider.pendingRequest == null) {
            // 如果从来没有加载过配置， 或者主动要求 加载配置， 强制重新加载,
            // 且当前没有在加载中
            LoadCallback<XbPlacementItem[]> callback = new PlacementLoadCallback(mediationProvider);
            String appKey = getInstance().appKey;
            // With an empty appKey no request is sent and pendingRequest stays null.
            if (!TextUtils.isEmpty(appKey)) {
                Map<String, Object> params = new HashMap();
		AdLoaderBridge boxInstance = getInstance().loader;
                String[] channels = {"reward_video_data"};

                // Storing the returned call marks the request as in flight until
                // PlacementLoadCallback clears it.
                mediationProvider.pendingRequest = boxInstance.request(appKey, params, callback, XbPlacementItem[].class, channels);
            }
        }
    }


    /**
     * Gathers the SDK group of every mediation loader whose ad is loaded and unexpired into one
     * cache. Returns null when the provider, its loaders or any ready group is missing.
     */
    public AdSdkCache buildCache() {
        AdLoaderManager providerInstance = getProvider("mediation");
        if (!(providerInstance instanceof MediationProvider)) {
            return null;
        }
        MediationProvider provider = (MediationProvider) providerInstance;
        if (provider.loaders == null) {
            return null;
        }
        AdSdkCache cache = new AdSdkCache();
        LinkedList<AdSdkGroupItem> groupItemList = new LinkedList<>();
        for (Map.Entry<String, AdLoader> entry : ((Map<String, AdLoader>) provider.loaders).entrySet()) {
            String placement = entry.getKey();
            PlacementAd adLoader = (PlacementAd) entry.getValue();
            if (adLoader != null && adLoader.getSdkGroupItem() != null) {
                // Each ready loader overwrites the placement name. With several ready loaders, the
                // cache names the last one visited but still lists every group.
                cache.setXbPlacement(placement);
                groupItemList.add(adLoader.getSdkGroupItem());
            }
        }
        if (groupItemList.size() == 0) {
            return null;
        }
        cache.setSdkGroup(groupItemList.toArray(new AdSdkGroupItem[0]));
        return cache;
    }
    public AdLoaderManager getProvider(String network) {
        AdLoaderManager provider = providers.get(network);
        if (provider == null) {
            provider = createProvider(network);
            if (provider != null) {
                providers.put(network, provider);
            }
        }

        return provider;
    }

    /**
     * Returns null for an empty or unknown network; getProvider and addListener then store no
     * provider.
     */
    public AdLoaderManager createProvider(String network) {
        if ("mediation".equals(network)) {
            return new MediationProvider(context);
        }
        if (!TextUtils.isEmpty(network) && AdFactory.loaders.containsKey(network)) {
            return new ad.provider.NetworkProvider(context, network);
        }

        return null;
    }

    ///////////////////////////
    //              activity 管理
    ///////////////////////////
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        public int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (RewardedVideoManager.this.activities == null) {
                RewardedVideoManager.this.activities = new ArrayList<>();
            }
            RewardedVideoManager.this.activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // previousCount is the count before this start, so the branch runs only on the step
            // from zero to one started activity, which is the app entering the foreground.
            int previousCount = this.startedCount++;
            if (previousCount <= 0 && this.startedCount > 0) {
                String activityName = activity.getClass().getName();
                boolean isIgnoredActivity = TextUtils.equals(activityName, "com.xb.topnews.live.EmptyActivity") || TextUtils.equals(activityName, "com.xb.topnews.live.SsoActivity");
                // Starts from other packages, and from the two named activities, do not trigger a
                // config reload.
                boolean shouldLoad = TextUtils.equals(AppSettings.getMainPackageName(RewardedVideoManager.this.context), activity.getPackageName()) && !isIgnoredActivity;
                if (shouldLoad) {
                    // force=true refetches the config on every return to the foreground, but it is
                    // still skipped while a request is pending.
                    RewardedVideoManager.getInstance().loadPlacements(true);
                }

            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Lowering the count lets the next start from zero count again as a return to the
            // foreground.
            this.startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (RewardedVideoManager.this.activities != null) {
                RewardedVideoManager.this.activities.remove(activity);
            }
        }
    };

    @Nullable
    public PlacementAd findPlacement(@Nullable AdSdkCache cache) {
        if (cache == null) {
            return null;
        }
        AdLoaderManager providerLoader = providers.get("mediation");
        if (providerLoader == null) {
            return null;
        }
        if (providerLoader instanceof MediationProvider) {
            MediationProvider manager = (MediationProvider) providerLoader;
            PlacementAd adLoader = (PlacementAd) manager.loaders.get(cache.getXbPlacement());
            if (adLoader != null && adLoader.getSdkGroupItem() != null) {
                AdSdkGroupItem groupItem = adLoader.getSdkGroupItem();
                for (AdSdkGroupItem item : cache.getSdkGroup()) {
                    if (item.equals(groupItem)) {
                        return adLoader;
                    }
                }

            }
        }
        return null;
    }
}
