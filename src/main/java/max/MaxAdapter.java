/*
 * Registers as an ad plugin that tracks live activities through application lifecycle callbacks,
 * starts the AppLovin SDK with a created activity, and builds rewarded, interstitial and native
 * adapters on request. Each factory method returns an adapter only when initState is 2 and a
 * tracked activity exists. Otherwise it starts initialization when it can and returns null, so
 * callers must retry after init completes. initState reaches 2 only when the SDK callback finds
 * the listener stored by load, so load must run before initialization finishes.
 */
package max;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.talriria.ad.baseplugin.bean.AllianceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.plugin.AdPlugin;

import ad.config.AdConfig;

import ad.base.AdFactory;

import ad.api.Ad;
import ad.api.AdMarker;

import app.advert.loader.AdLoader;

import app.sdk.AdInitHandler;

public class MaxAdapter extends AdPlugin implements AdFactory, AdLoader, app.advert.base.AdFactory {

    public static final int DEFAULT_INDEX = 0;
    public List<Activity> activities;
    // 0 = not initialized, 1 = initializing, 2 = ready
    public int initState;
    public AdMarker adListener;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Initialization starts here only while initState is 0. Once initSdk sets it to 1,
            // later activities are only recorded.
            if (initState == 0) {
                initSdk(activity);
            }
            if (activities == null) {
                activities = new ArrayList<>();
            }
            activities.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activities != null) {
                // Destroyed activities leave the list, so getTopActivity never hands one to a new
                // adapter.
                activities.remove(activity);
            }
        }
    };

    public MaxAdapter() {
        super(0);
    }

    @Override
    public Ad createAd(Context context, String placementId, String adUnitId, int validTime, Map<String, String> configs) {
        // Any state but 2, including 1 while initialization is still running, calls initSdk again
        // and returns null.
        if (initState == 2) {
            if (getTopActivity() != null) {
                return new rewarded.MaxRewardedAdapter(getTopActivity(), placementId, validTime);
            }
        } else {
            if (getTopActivity() != null) {
                initSdk(getTopActivity());
            }
        }
        return null;
    }

    @Override
    public Ad createAd(Context context, AllianceItem item, Map<String, String> configs) {
        if (initState == 2) {
            if (getTopActivity() != null) {
                return new interstitial2.MaxInterstitialAdapter(getTopActivity(), item.getPlacement(),
                        item.getCacheValidTime());
            }
        } else {
            if (getTopActivity() != null) {
                initSdk(getTopActivity());
            }
        }
        return null;
    }

    @Override
    public void load(Application app, AdMarker listener, AdConfig config) {
        // Registering the callbacks is what fills activities and triggers the first initSdk, so no
        // adapter can be created before load runs.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        adListener = listener;
    }

    @Override
    public Ad loadAd(Context context, String placementId, String adUnitId, Map<String, String> configs) {
        if (initState == 2) {
            if (getTopActivity() != null) {
                return new nativead.MaxNativeAdapter(getTopActivity(), adUnitId);
            }
        } else {
            if (getTopActivity() != null) {
                initSdk(getTopActivity());
            }
        }
        return null;
    }

    public final Activity getTopActivity() {
        // Returns the first element, which is the earliest created activity still tracked rather
        // than the most recent one. It returns null when the list is unset or empty.
        if (activities != null && activities.size() >= DEFAULT_INDEX + 1 && activities.get(DEFAULT_INDEX) != null) {
            return activities.get(DEFAULT_INDEX);
        }
        return null;
    }

    public final void initSdk(Activity activity) {
        if (activity == null) {
            return;
        }

        initState = 1;
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // AppLovin SDK is initialized
                AdMarker adListener1 = adListener;
                if (adListener1 != null) {
                    ((AdInitHandler) adListener1).onInit();
                    initState = 2;
                }
            }
        });
    }

    @Override
    public String getName() {
        return "max";
    }
}
