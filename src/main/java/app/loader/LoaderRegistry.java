/*
 * Hands out one VideoAdLoader and one shared pool per key, wires both into that key's
 * VideoAdCacheManager singleton, and posts load and cancel messages to the loader's main-thread
 * handler. The same four fields serve two construction paths. The provider constructor feeds
 * get(), which builds an AdManager. The factory constructor creates the maps used by getCache and
 * getLoader.
 */
package app.loader;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import ad.core.DeviceProfile;
import admanager.AdManager;
import admanager.AdManagerConfig;
import uabd.Provider;
import settings.SdkConfig;
import tracker.TrackerProvider;

public class LoaderRegistry implements Provider {
    public Object adListener;
    public final Object delegate;
    public final Object cachesByKey;

    public LoaderRegistry(Provider contextProvider, Provider sdkConfigProvider, Provider eventConfigProvider, Provider trackerProvider) {
        delegate = contextProvider;
        adListener = sdkConfigProvider;
        cachesByKey = eventConfigProvider;
        loadersByKey = trackerProvider;
    }

    public final Object loadersByKey;

    public LoaderRegistry(AdLoaderFactory factory, DeviceProfile defaultConfig) {
        this.cachesByKey = new HashMap<String, TaskQueue>();
        this.loadersByKey = new HashMap<String, VideoAdLoader>();
        this.delegate = factory;
        this.adListener = defaultConfig;
    }

    @Override
    public Object get() {
        // Each call reads the providers anew and builds a fresh AdManager from the context, SDK
        // config and manager config.
        Context context = (Context) ((Provider) delegate).get();
        SdkConfig sdkConfig = (SdkConfig) ((Provider) adListener).get();
        AdManagerConfig managerConfig = (AdManagerConfig) ((Provider) cachesByKey).get();
        TrackerProvider trackerProvider = (TrackerProvider) ((Provider) loadersByKey).get();
        AdManager instance = new AdManager(context, sdkConfig, managerConfig);
        return instance;
    }

    /**
     * Lazily creates the pool for a key and gives the same instance to the key's cache manager, so
     * loader and manager work on one list. It is synchronized so two callers for a new key cannot
     * create two pools.
     */
    public synchronized TaskQueue getCache(String key) {
        TaskQueue local = ((Map<String, TaskQueue>) cachesByKey).get(key);
        if (local == null) {
            local = new TaskQueue();
            ((Map<String, TaskQueue>) cachesByKey).put(key, local);
            VideoAdCacheManager instance = VideoAdCacheManager.getInstance(key);
            instance.cache = local;
        }
        return local;
    }

    public synchronized VideoAdLoader getLoader(String key) {
        VideoAdLoader instance = ((Map<String, VideoAdLoader>) loadersByKey).get(key);
        if (instance == null) {
            instance = new VideoAdLoader(key, (AdLoaderFactory) delegate);
            // Going through getCache reuses a pool made earlier for this key; the nested
            // synchronized call is allowed because Java monitors are reentrant.
            instance.adPool = getCache(key);
            ((Map<String, VideoAdLoader>) loadersByKey).put(key, instance);
            if (((DeviceProfile) adListener) != null) {
                VideoAdCacheManager manager = VideoAdCacheManager.getInstance(key);
                DeviceProfile config = (DeviceProfile) adListener;
                manager.config = config;
            }
            VideoAdCacheManager loaderManager = VideoAdCacheManager.getInstance(key);
            VideoAdLoader created = instance;
            loaderManager.loader = created;
        }
        return instance;
    }

    public void requestLoad(String key, AdLoadListener listener) {
        VideoAdLoader loader = this.getLoader(key);
        RequestQueue.Request2 request = new RequestQueue.Request2(loader.key, loader.delegate, 2, listener);
        Message msg = new Message();
        // What 2 makes the handler append the request and dispatch at once, so queue changes
        // happen on the main looper.
        msg.what = 2;
        msg.obj = request;
        loader.handler.sendMessage(msg);
    }

    public void cancelLoad(String key, AdLoadListener listener) {
        VideoAdLoader loader = getLoader(key);
        // A null listener could never match anything in cancelLoad, so no message is posted.
        if (listener != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = listener;
            loader.handler.sendMessage(msg);
        }
    }
}
