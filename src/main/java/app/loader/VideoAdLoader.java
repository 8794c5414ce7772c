/*
 * Runs one key's ad requests through two queues on a main-looper handler. The network stage has at
 * most one request in flight, and the media download stage has at most two. Posted messages feed
 * the queues, and the callbacks remove their item from the running list and schedule a delayed
 * re-dispatch, which moves the next item forward. A successful network load becomes a download
 * item via message 3. cancelLoad detaches a listener wherever its request sits.
 */
package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import ad.core.AdCacheManager;
import ad.core.Endpoint;
import ad.support.FenreRiaManager;

public class VideoAdLoader {
    public final String key;
    public final AdLoaderFactory delegate;
    public TaskQueue adPool;

    public final String logTag;

    public final RequestQueue networkQueue = new RequestQueue();
    public final PendingRequests cacheQueue = new PendingRequests();

    /**
     * Running lists act as slots: dispatchNetwork starts nothing while networkRunning is
     * non-empty, and dispatchCache starts nothing while cacheRunning holds two items.
     */
    public final List<RequestQueue.Request2> networkRunning = new LinkedList<>();
    public final List<PendingRequests.PendingItem> cacheRunning = new LinkedList<>();

    /**
     * adReady is set when a listener's download finishes. downloading is cleared when a
     * listener-less download ends or is rejected, and when a preload fails.
     */
    public boolean adReady = false;
    public boolean downloading = false;

    public VideoAdLoader(String key, AdLoaderFactory factory) {
        this.key = key;
        this.delegate = factory;
        logTag = android.support.v4.media.u528_2.Ԯ("VideoAdLoader-", key);
    }

    /**
     * Re-dispatch waits 1 s for the network queue and 2 s for downloads after each finished or
     * rejected item.
     */
    public final void scheduleNetworkDispatch() {
        handler.sendEmptyMessageDelayed(4, 1000L);
    }

    public final void scheduleCacheDispatch() {
        handler.sendEmptyMessageDelayed(5, 2000L);
    }

    public static void dispatchNetwork(VideoAdLoader loader) {
        if (loader.networkRunning.size() > 0) {
            loader.networkRunning.size();
            return;
        }

        RequestQueue queue = loader.networkQueue;
        RequestQueue.Request2 request;
        // Requests are taken first in, first out; the head is removed before its priority is
        // examined.
        if (queue.requests.size() > 0) {
            request = queue.requests.get(0);
            queue.requests.remove(request);
        } else {
            request = null;
        }
        if (request != null) {
            // Priority 1 goes to the factory's load with a PreloadCallback. Priority 2 uses
            // loadAll over a copy of the pool when it holds entries, and otherwise preload with a
            // NetworkLoadCallback. Any other value only schedules another pass.
            switch (request.priority) {
                case 1:
                    loader.networkRunning.add(request);
                    PreloadCallback preloadCallback = new PreloadCallback(loader, request);
                    request.factory.load(request.key, preloadCallback);
                    break;
                case 2:
                    if (loader.adPool.size() > 0) {
                        loader.networkRunning.add(request);
                        TaskQueue pool = loader.adPool;
                        List<Endpoint> ads = new ArrayList<>(pool.items);
                        CacheLoadCallback cacheCallback = new CacheLoadCallback(loader, request);
                        // The returned handle is kept so cancelLoad can cancel the running
                        // request.
                        request.cancellable = request.factory.loadAll(request.key, ads, cacheCallback);
                    } else {
                        // Throws NullPointerException when this key's manager has no config;
                        // getLoader sets one only if the registry holds a DeviceProfile.
                        Objects.requireNonNull(VideoAdCacheManager.getInstance(loader.key).config);
                        loader.networkRunning.add(request);
                        NetworkLoadCallback networkCallback = new NetworkLoadCallback(loader, request);
                        request.cancellable = request.factory.preload(request.key, networkCallback);
                    }
                    break;
                default:
                    loader.scheduleNetworkDispatch();
                    break;
            }

        }
    }

    public static void dispatchCache(VideoAdLoader loader) {
        // With 0 or 1 downloads running the next item starts, so at most 2 run at once.
        if (loader.cacheRunning.size() > 1) {
            loader.cacheRunning.size();
            return;
        }

        PendingRequests queue = loader.cacheQueue;
        PendingRequests.PendingItem request;
        if (queue.items.size() > 0) {
            request = queue.items.get(0);
            queue.items.remove(request);
        } else {
            request = null;
        }
        if (request == null) {
            return;
        }

        // A null listener marks a background fill, so failures below clear downloading instead of
        // calling back.
        final AdLoadListener callback = request.info != null ? request.info.listener : null;
        int state = FenreRiaManager.FLAG_NONE;
        Context context = FenreRiaManager.Holder.INSTANCE.getContext();
        // The item has already left the queue, so a failure here drops it and only schedules the
        // next item.
        if (context == null) {
            ApiError error = new ApiError(5008, "Sdk initialize error, context is null.");
            if (callback == null) {
                loader.downloading = false;
            } else {
                callback.onAdError(error);
            }
            loader.scheduleCacheDispatch();
            return;
        }

        String url = request.getUrl();
        // An empty or malformed url, for example a bare file name with no scheme, is rejected with
        // code 4001.
        if (TextUtils.isEmpty(url) || !URLUtil.isValidUrl(url)) {
            ApiError error = new ApiError(4001, "Invalid data format.");
            if (callback == null) {
                loader.downloading = false;
            } else {
                callback.onAdError(error);
            }
            loader.scheduleCacheDispatch();
            return;
        }

        loader.cacheRunning.add(request);
        DownloadCallback cb = new DownloadCallback(loader, callback, request);
        // Stored so cancelLoad can pass the same listener to AdCacheManager.cancel.
        request.adRequest = cb;
        AdCacheManager.getInstance().download(context, request.getUrl(), cb);
    }

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Case 2 falls through to 4 and case 3 to 5, so an enqueue message also dispatches
                // at once, while 4 and 5 only dispatch.
                case 2:
                    RequestQueue.Request2 request = (RequestQueue.Request2) msg.obj;
                    networkQueue.requests.add(request);
                case 4:
                    VideoAdLoader.dispatchNetwork(VideoAdLoader.this);
                    break;
                case 3:
                    PendingRequests.PendingItem item = (PendingRequests.PendingItem) msg.obj;
                    cacheQueue.items.add(item);
                case 5:
                    VideoAdLoader.dispatchCache(VideoAdLoader.this);
                    break;
                case 6:
                    AdLoadListener listener = (AdLoadListener) msg.obj;
                    cancelLoad(listener);
                default:
                    break;
            }
        }

        // Searches four places in turn: waiting and running network requests, then waiting and
        // running downloads. Each loop handles only its first match and breaks right away, which
        // also stops the for-each after the list changes.
        private void cancelLoad(AdLoadListener listener) {
            if (listener == null)
                return;

            // find & remove from pending queue
            for (RequestQueue.Request2 request : networkQueue.requests) {
                if (request.listener == listener) {
                    networkQueue.requests.remove(request);
                    break;
                }
            }

            // find & cancel
            for (RequestQueue.Request2 request : networkRunning) {
                if (listener == request.listener) {
                    // cancel network request.
                    if (request.cancellable != null) {
                        request.cancellable.cancel();
                        request.cancellable = null;
                    }

                    // With the listener cleared, a late callback for this request reports nothing,
                    // while its slot is freed here at once.
                    request.listener = null;
                    networkRunning.remove(request);
                    scheduleNetworkDispatch();
                    break;
                }
            }

            // find & remove from pending queue
            for (PendingRequests.PendingItem item : cacheQueue.items) {
                AdCacheEntry info = item.info;
                if (info != null && info.listener == listener) {
                    cacheQueue.items.remove(item);
                    break;
                }
            }

            // find & cancel
            for (PendingRequests.PendingItem request : cacheRunning) {
                final AdLoadListener cb = request.info != null ? request.info.listener : null;
                if (listener == cb) {
                    // cancel cache request
                    if (request.info != null) {
                        // The DownloadCallback captured its listener at construction, so clearing
                        // this field does not change that callback; stopping it relies on
                        // AdCacheManager.cancel with the stored adRequest.
                        request.info.listener = null;
                    }
                    String url = request.getUrl();
                    if (url != null && request.adRequest != null) {
                        AdCacheManager.getInstance().cancel(url, request.adRequest);
                    }
                    cacheRunning.remove(request);
                    scheduleCacheDispatch();
                    break;
                }
            }
        }
    };
}
