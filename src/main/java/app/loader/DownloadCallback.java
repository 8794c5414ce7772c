/*
 * Receives the outcome of one media download started by dispatchCache. With a listener, it reports
 * the entry as loaded and resumes the key's cache-manager timer. Without one, the download counts
 * as a background fill: it clears the downloading flag and stores the ad in the pool. Both
 * outcomes release the download slot in cacheRunning and schedule the next cache dispatch.
 */
package app.loader;

import android.text.TextUtils;

import ad.core.AdCacheManager;
import ad.core.Endpoint;
import ad.support.NetworkUtils;

public class DownloadCallback implements AdCacheManager.CacheListener {
    public final VideoAdLoader loader;
    public final AdLoadListener callback;
    public final PendingRequests.PendingItem task;

    public DownloadCallback(VideoAdLoader loader, AdLoadListener callback, PendingRequests.PendingItem task) {
        this.loader = loader;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void onLoaded(String url, String path) {
        String logTag = loader.logTag;
        if (callback != null) {
            callback.onAdLoaded(task.info);

            loader.adReady = true;
            VideoAdCacheManager manager = VideoAdCacheManager.getInstance(loader.key);
            manager.resumeTimer();
        } else {
            loader.downloading = false;

            Endpoint ad = task.ad;
            if (ad != null) {
                // update cache pools
                TaskQueue queue = loader.adPool;
                for (Endpoint value : queue.items) {
                    // An older entry with the same name is removed first, so the pool keeps one
                    // entry per name with the newest last. The break ends iteration right after
                    // the removal, before the iterator would touch the changed list.
                    if (TextUtils.equals(value.getName(), ad.getName())) {
                        queue.items.remove(value);
                        break;
                    }
                }
                queue.items.add(ad);
            }
        }

        VideoAdCacheManager manager = VideoAdCacheManager.getInstance(loader.key);
        manager.checkPreload();

        loader.cacheRunning.remove(task);
        loader.scheduleCacheDispatch();
    }

    @Override
    public void onFail(String error) {
        String logTag = loader.logTag;
        NetworkUtils.log(logTag, "download error; " + error);
        if (callback != null) {
            callback.onAdError(new ApiError(5008, "Video download error."));
        } else {
            loader.downloading = false;
        }

        loader.cacheRunning.remove(task);
        loader.scheduleCacheDispatch();
    }
}
