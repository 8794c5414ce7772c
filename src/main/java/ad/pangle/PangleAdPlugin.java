/*
 * Connects the Pangle SDK to the ad framework. load registers an activity tracker and runs the
 * marker's init, and the three factory methods hand out a reward-video adapter, a feed ad or a
 * full-screen ad. Each factory method needs the SDK to be initialised and an activity to be
 * tracked; otherwise it returns null. If the SDK is not initialised yet, it also starts
 * initialisation with the app_id from the given map, so a later call can succeed. The tracked
 * activity list is shared with the ads through getTopActivity and getLastActivity.
 */
package ad.pangle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.plugin.AdPlugin;

import ad.api.Ad;
import ad.api.AdMarker;
import ad.config.AdConfig;
import ad.pangle.feed.PangleFeedAd;
import ad.pangle.fullscreen.PangleFullScreenAd;

import app.advert.base.AdFactory;
import app.advert.loader.AdLoader;
import app.rewardvideo.RewardVideoAdapter;
import app.sdk.AdInitHandler;

/**
 * 穿山甲广告sdk
 *
 */
public class PangleAdPlugin extends AdPlugin implements AdFactory, ad.base.AdFactory, AdLoader {
    public static final int defaultCode = 0;

    public PangleAdPlugin() {
        super(0);
    }

    @Override
    public String getName() {
        return "pangle";
    }

    @Override
    public Ad createAd(Context context, String placementId, String adType, int cacheValidTime, Map<String, String> map) {
        // Whatever the init outcome, the call that starts it returns null and the init callbacks
        // do nothing; the ad can only be built on a later call, once isInitSuccess reports true.
        if(TTAdSdk.isInitSuccess()) {
            // Uses the earliest-created activity still alive; if none has been tracked yet, for
            // example before load registers the callbacks, no ad is built.
            Activity activity = getTopActivity();
            if(activity != null) {
                return new RewardVideoAdapter(this, activity, placementId, cacheValidTime);
            }else {
                return null;
            }
        } else {
            TTAdSdk.init(context, buildConfig(map), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
        return null;
    }

    @Override
    public Ad loadAd(Context context, String placementId, String adType, Map<String, String> map) {
        if(TTAdSdk.isInitSuccess()) {
            Activity activity = getTopActivity();
            if(activity != null) {
                return new PangleFeedAd(activity, placementId);
            }else {
                return null;
            }
        } else {
            TTAdSdk.init(context, buildConfig(map), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
        return null;
    }

    @Override
    public Ad createAd(Context context, AllianceItem item, Map<String, String> map) {
        if(TTAdSdk.isInitSuccess()) {
            Activity activity = getTopActivity();
            if(activity != null) {
                return new PangleFullScreenAd(this, activity, item.getPlacement(),  item.getCacheValidTime());
            }else {
                return null;
            }
        } else {
            TTAdSdk.init(context, buildConfig(map), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
        return null;
    }

    /**
     * 动态获取到activity的处理
     */
    public List<Activity> activities;
    /**
     * Keeps activities in creation order: created ones are appended and destroyed ones removed, so
     * index 0 is the oldest live activity and the last index is the newest. The list is made
     * lazily on the first onActivityCreated, so it stays null until an activity is created after
     * load.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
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
                activities.remove(activity);
            }
        }
    };

    @Override
    public void load(Application application, AdMarker adMarker, AdConfig adConfig) {
        // Lifecycle callbacks only report activities created after registration, so activities
        // already open at this point are never tracked. adMarker must be an AdInitHandler, or the
        // cast below throws ClassCastException.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ((AdInitHandler) adMarker).init();
    }

    public final TTAdConfig buildConfig(Map<String, String> map) {
        // A null map throws NullPointerException; a missing app_id key passes null as the app id.
        return new TTAdConfig.Builder()
                .appId(map.get("app_id"))
                .supportMultiProcess(false)//是否支持多进程，true支持
                .coppa(0)
                .build();
    }

    public final Activity getTopActivity() {
        // Returns the first entry, the earliest-created activity that is still alive.
        if(activities != null && activities.size() >= 1 && activities.get(0) != null) {
            return activities.get(0);
        }else {
            return null;
        }
    }

    public Activity getLastActivity() {
        // Returns the most recently created activity still tracked; PangleFullScreenAd shows its
        // video on this one.
        if(activities != null && activities.size() >= 1 && activities.get(0) != null) {
            return activities.get(activities.size()-1);
        }else {
            return null;
        }
    }
}
