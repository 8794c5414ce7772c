/*
 * Singleton that sends tracking GET requests, remembers sent URLs and keeps a persisted list of
 * failed ones for retry. The lists are changed inside emission sources subscribed on the main
 * scheduler, while saving runs on the IO scheduler. A failure adds the URL to failedUrls and saves
 * the list. A success removes the URL, saves the rest, and on completion retries any remaining
 * failures. Registered listeners hear each outcome.
 */
package app.tracker;

import android.webkit.URLUtil;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import app.config.AppGlobals;
import app.startup.ContentCacheStore;
import schedulers.IoScheduler;
import creation.EmitterObservable;
import defaults.DefaultHandlers;
import io.reactivex.functions.Consumer;
import mainthread.MainScheduler;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * 任务   : 数据埋点管理器
 */
public class TrackerManager {
    /**
     * Set lazily by getInstance; the constructor does not assign it.
     */
    public static TrackerManager instance;

    /**
     * History of requested URLs in send order; TrackedUrlRecorder trims it past 200 entries.
     */
    public List<String> trackedUrls = new ArrayList<>();
    /**
     * URLs whose last request failed; FailedTrackerAdder skips URLs already listed, and the list
     * is restored from the cache on construction.
     */
    public List<String> failedUrls = new ArrayList<>();
    public Set<String> trackedSet = new HashSet<>();
    /**
     * Each listener is told per URL whether its request succeeded or failed.
     */
    public List<TrackListener> listeners = new LinkedList<>();

    /**
     * 数据埋点监听接口
     */
    public interface TrackListener {

        /**
         * 执行成功
         *
         * @param url
         */
        void onSuccess(String url);

        /**
         * 执行失败
         *
         * @param url
         */
        void onError2(String url);
    }

    /**
     * Restores failed URLs saved by saveFailedTrackers. The cache is read on the IO scheduler;
     * then on the main thread only network URLs are kept, and retryFailed sends them again.
     */
    public TrackerManager() {

        new EmitterObservable<>(new NotifyIconShower<String[]>() {
            @Override
            public void subscribe(ContentEmitter<String[]> e) throws Exception {
                String[] rs = (String[]) ContentCacheStore.getObject(AppGlobals.application, "object.report_failed_trackers", String[].class);
                // A missing cache entry just completes with no value, so no retry starts.
                if (rs != null) {
                    ((EmitterObservable.SourceEmitter) e).onNext(rs);
                }
                ((EmitterObservable.SourceEmitter) e).onComplete();
            }
        }).subscribeOn(IoScheduler.IO)
                .observeOn(MainScheduler.mainThread())
                .subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {
                        for (int i = 0; i < strings.length; i++) {
                            String s = strings[i];
                            if (URLUtil.isNetworkUrl(s)) {
                                failedUrls.add(s);
                            }
                        }
                        retryFailed();
                    }
                }, DefaultHandlers.errorHandler, DefaultHandlers.emptyAction, DefaultHandlers.emptySubscribeHandler);
    }

    /**
     * 保存失败追踪
     *
     * @param manager
     * @param strings
     */
    public static void saveFailedTrackers(TrackerManager manager, String[] strings) {
        // The manager argument is not consulted; the array is stored under the same key the
        // constructor reads.
        ContentCacheStore.putObject(AppGlobals.application, "object.report_failed_trackers", strings);
    }

    /**
     * 获取单例
     *
     * @return
     */
    public synchronized static TrackerManager getInstance() {
        // Synchronized so that concurrent first calls build one manager; construction starts the
        // loading of saved failures.
        if (instance == null) {
            instance = new TrackerManager();
        }
        return instance;
    }

    /**
     * 判读失败 链接
     */
    public void retryFailed() {
        // An empty list means there is nothing to retry, which also ends the retry chain that
        // follows successes.
        if (failedUrls.size() == 0) {
            return;
        }
        // The snapshot is taken before TrackerRetryTask clears the list, so these URLs are still
        // sent; each one that fails again is re-added by FailedTrackerAdder.
        String[] urls = failedUrls.toArray(new String[failedUrls.size()]);

        int i = urls.length;


        // Clears failedUrls on the main scheduler and saves the empty array on IO through
        // FailedTrackerSaver.
        new EmitterObservable<>(new TrackerRetryTask(this))
                .subscribeOn(MainScheduler.mainThread())
                .observeOn(IoScheduler.IO)
                .subscribeNext(new FailedTrackerSaver(this));

        trackUrls(urls);
    }

    /**
     * 埋点请求串
     *
     * @param urls
     */
    public void trackUrls(String[] urls) {
        for (int i = 0; i < urls.length; i++) {
            String url = urls[i];
            // A URL is sent when it was never sent or its last attempt failed; a URL already
            // tracked and absent from failedUrls is skipped.
            if (!trackedUrls.contains(url) || failedUrls.contains(url)) {
                // Strings that are not network URLs are dropped without notice.
                if (URLUtil.isNetworkUrl(url)) {
                    new EmitterObservable<>(new TrackedUrlRecorder(this, url))
                            .subscribeOn(MainScheduler.mainThread())
                            .subscribeQuietly();

                    // The request id is the current millisecond time cast to int;
                    // parseNetworkResponse returns null, so onResponse receives null.
                    OkHttpUtils.get().url(url)
                            .id((int) System.currentTimeMillis())
                            .build().execute(new Callback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    TrackerManager current = TrackerManager.instance;
                                    e.getMessage();
                                    // Adds the URL to failedUrls on the main scheduler, then
                                    // persists the full list on IO.
                                    new EmitterObservable<>(new FailedTrackerAdder(TrackerManager.this, url))
                                            .subscribeOn(MainScheduler.mainThread())
                                            .observeOn(IoScheduler.IO)
                                            .subscribe(new FailedTrackerPersister(TrackerManager.this), DefaultHandlers.errorHandler, DefaultHandlers.emptyAction, DefaultHandlers.emptySubscribeHandler);

                                    // Each registered listener receives onError2 with the failed
                                    // URL.
                                    for (TrackListener l : listeners) {
                                        l.onError2(url);
                                    }
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                    TrackerManager current = TrackerManager.instance;

                                    // Removes the URL on the main scheduler and saves the
                                    // remaining list on IO, then on the main thread ignores values
                                    // and errors; completion runs TrackerRetryTask.run, which
                                    // retries leftover failures.
                                    new EmitterObservable<>(new FailedTrackerRemover(TrackerManager.this, url))
                                            .subscribeOn(MainScheduler.mainThread())
                                            .observeOn(IoScheduler.IO)
                                            .doOnNext(new TrackerResultSaver(TrackerManager.this))
                                            .observeOn(MainScheduler.mainThread())
                                            .subscribe(new EmptyResultConsumer(TrackerManager.this), new ErrorConsumer(TrackerManager.this), new TrackerRetryTask(TrackerManager.this),
                                                    DefaultHandlers.emptySubscribeHandler);

                                    for (TrackListener l : listeners) {
                                        l.onSuccess(url);
                                    }
                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    return null;
                                }
                            });
                }
            }
        }
    }
}
