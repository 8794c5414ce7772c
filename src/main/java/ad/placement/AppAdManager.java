/*
 * Holds the application, loader bridge and channel, a map of placement managers keyed by name, and
 * per-name config maps read by AdRegistry. The constructor registers one "sharp" SharpAdPool with
 * an empty placement id, pool size 3 and a 3600-second timeout. It also hooks activity lifecycle
 * callbacks that count started activities to detect the app returning to the foreground.
 * getInstance throws until the static instance field is assigned, and the constructor shown does
 * not assign it.
 */
package ad.placement;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import app.ads.core.AdLoaderBridge;
import ad.placement2.SharpAdPool;

public class AppAdManager {

    public static AppAdManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("AppAdManager need init");
        }
        return instance;
    }

    public static AppAdManager instance;

    public Application application;
    public AdLoaderBridge config;
    public String channel;

    public Map<String, PlacementManager> pools;
    public Map<String, Map<String, String>> placementConfigs;

    public Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Count of started and not yet stopped activities, raised in onActivityStarted and lowered
        // in onActivityStopped.
        public int startedAt = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            int previous = startedAt;
            startedAt = previous + 1;
            // 应用从后台回到前台
            boolean show = (previous <= 0) && (startedAt > 0);
            if(show) {
                String cp = activity.getClass().getName();
                // Starts of these two activity classes are not treated as a foreground return.
                boolean filter = TextUtils.equals(cp, "com.xb.topnews.live.EmptyActivity")
                        || TextUtils.equals(cp, "com.xb.topnews.live.SsoActivity");
                if(!filter){
                    PlacementManager manager = pools.get("sharp");
                    if(manager instanceof  SharpAdPool) {
                        // For the "sharp" manager, the only action here is a non-null check.
                        Objects.requireNonNull((SharpAdPool) manager);
                    }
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
            startedAt -= 1;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public AppAdManager(Application application, AdLoaderBridge config, String channel) {
        this.application = application;
        this.pools = new HashMap<>();
        // The second argument is the placement id, passed as empty.
        PlacementManager sharpPool = new SharpAdPool(application, "", 3, 3600);
        this.pools.put("sharp", sharpPool);
        new LinkedList<String>();
        // Callbacks are registered before placementConfigs is created, but they read only the
        // pools map, which is already set.
        application.registerActivityLifecycleCallbacks(this.activityCallbacks);
        this.placementConfigs = new HashMap<>();
        this.config = config;
        this.channel = channel;
    }


}
