/*
 * Sends ad tracking URLs with HTTP GET and remembers the ones that failed. Those are sent again
 * later and survive a restart through ContentCacheStore. reportUrls fires the requests, and the
 * helper sources and consumers in this package update the shared lists on the main thread. The
 * current failed list is written to storage on the IO thread. A successful request removes its URL
 * from the failed list and then retries whatever failures remain, and the constructor retries the
 * list saved by an earlier run.
 */
package tracker.report;

import android.webkit.URLUtil;

import app.startup.ContentCacheStore;

import com.talriria.app.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import source.ContentEmitter;
import source.ContentSource;
import io.reactivex.functions.Consumer;
import internal.Schedulers;
import mainthread.MainScheduler;
import scheduler.IoScheduler;
import observable.Observable;

public class FailedTrackerCache {
    public static FailedTrackerCache instance;

    /**
     * URLs already requested, in order of sending; SentUrlRecorder appends to it and trims it.
     */
    public List<String> sentUrls = new ArrayList<>();

    /**
     * URLs whose last request failed; this is the list written to storage.
     */
    public List<String> failedUrls = new ArrayList<>();

    /**
     * Checked by shouldReport alongside sentUrls, and emptied by SentUrlRecorder when it trims the
     * history.
     */
    public Set<String> seenUrls = new HashSet<>();

    public List<ReportListener> listeners = new LinkedList<>();

    public static synchronized FailedTrackerCache getInstance() {
        if (instance == null)
            instance = new FailedTrackerCache();
        return instance;
    }

    /**
     * The stored list is read on the IO scheduler and handled on the main thread, where only
     * network URLs join failedUrls before being retried. A missing stored list completes without
     * emitting and leaves failedUrls empty.
     */
    public FailedTrackerCache() {
        // Loads the failed tracker URLs that were persisted earlier
        ContentSource<String[]> contentSource = new ContentSource<String[]>() {
            @Override
            public void subscribe(ContentEmitter<String[]> emitter) throws Exception {
                String[] savedUrls = (String[]) ContentCacheStore.getObject(MyApplication.getInstance(), "object.report_failed_trackers", String[].class);
                if (savedUrls != null)
                    ((Observable.CreateEmitter) emitter).onNext(savedUrls);
                ((Observable.CreateEmitter) emitter).onComplete();
            }
        };
        Consumer<String[]> consumer = new Consumer<String[]>() {
            @Override
            public void accept(String[] savedUrls) throws Exception {
                for (String url : savedUrls) {
                    if (URLUtil.isNetworkUrl(url))
                        FailedTrackerCache.this.failedUrls.add(url);
                }
                FailedTrackerCache.this.retryFailed();
            }
        };
        (new Observable<>(contentSource)).subscribeOn(IoScheduler.IO).observeOn(MainScheduler.mainThread())
                .subscribe(consumer, Schedulers.ERROR_CONSUMER, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
    }

    /**
     * Returns true only for a URL that is known through seenUrls or sentUrls and not currently
     * failed. For example, a URL sent once and answered gives true. After its request fails it
     * gives false, until a later success removes it from failedUrls.
     */
    public boolean shouldReport(String url) {
        boolean known = this.seenUrls.contains(url) || this.sentUrls.contains(url);
        return (known && !this.failedUrls.contains(url));
    }

    public void retryFailed() {
        if (this.failedUrls.size() == 0)
            return;
        List<String> list = this.failedUrls;
        // The array snapshot is taken before ClearTrackersTask empties failedUrls, so the URLs to
        // resend are kept after the list is cleared and the empty list is saved.
        String[] urls = new String[list.size()];
        list.toArray(urls);
        int length = urls.length;
        // Clearing runs on the main thread and the empty array it emits is stored on the IO
        // thread. A resend that fails again is added back by FailedUrlRecorder.
        ContentSource contentSource = new ClearTrackersTask(this);
        (new Observable<>(contentSource)).subscribeOn(MainScheduler.mainThread()).observeOn(IoScheduler.IO).subscribe(new SavedTrackersConsumer(this));
        reportUrls(urls);
    }

    /**
     * Requests each URL that has never been sent or is currently failed. Other already-sent URLs
     * and non-network URLs are skipped. Each URL is recorded as sent before its request, and the
     * outcome then updates failedUrls and notifies the listeners.
     */
    public void reportUrls(final String[] urls) {
        for (final String url : urls) {
            if (!this.sentUrls.contains(url) || this.failedUrls.contains(url)) {
                if (!URLUtil.isNetworkUrl(url))
                    continue;
                SentUrlRecorder sentUrlRecorder = new SentUrlRecorder(this, url);
                (new Observable<>(sentUrlRecorder)).subscribeOn(MainScheduler.mainThread()).subscribe();
                // The request id is the current time in milliseconds cast to int, and the response
                // body is not parsed.
                OkHttpUtils.get().url(url).id((int) System.currentTimeMillis()).build().execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        FailedTrackerCache current = FailedTrackerCache.instance;
                        e.getMessage();
                        // The URL is added to failedUrls on the main thread and the resulting list
                        // is saved on the IO thread. A URL that has already failed emits nothing,
                        // so nothing is saved again.
                        FailedUrlRecorder failedUrlRecorder = new FailedUrlRecorder(FailedTrackerCache.this, url);
                        (new Observable<>(failedUrlRecorder)).subscribeOn(MainScheduler.mainThread()).observeOn(IoScheduler.IO)
                                .subscribe(new FailedTrackersSaver(FailedTrackerCache.this),
                                        Schedulers.ERROR_CONSUMER, Schedulers.EMPTY_ACTION, Schedulers.EMPTY_CONSUMER);
                        // Listeners are told once the update is scheduled, not once it has
                        // finished.
                        for (FailedTrackerCache.ReportListener reportListener : FailedTrackerCache.this.listeners)
                            reportListener.onFailure(url);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        FailedTrackerCache current = FailedTrackerCache.instance;
                        // On success the URL leaves failedUrls and the shorter list is saved on
                        // IO. On completion, back on the main thread, ClearTrackersTask.run starts
                        // resending any other failed URLs.
                        RetryFailedUrlSource retryFailedUrlSource = new RetryFailedUrlSource(FailedTrackerCache.this, url);
                        (new Observable<>(retryFailedUrlSource)).subscribeOn(MainScheduler.mainThread()).observeOn(IoScheduler.IO)
                                .doOnNext(new ThreadLogSaver(FailedTrackerCache.this))
                                .observeOn(MainScheduler.mainThread()).subscribe(new EmptyTrackersConsumer(FailedTrackerCache.this), new ErrorLogConsumer(FailedTrackerCache.this), new ClearTrackersTask(FailedTrackerCache.this), Schedulers.EMPTY_CONSUMER);
                        for (FailedTrackerCache.ReportListener reportListener : FailedTrackerCache.this.listeners)
                            reportListener.onSuccess(url);
                    }
                });
            }
        }
    }

    /**
     * The array replaces the whole stored list under one key, so callers pass the full current
     * failed list.
     */
    public static void saveFailedUrls(FailedTrackerCache cache, String[] urls) {
        ContentCacheStore.putObject(MyApplication.getInstance(), "object.report_failed_trackers", urls);
    }

    public static interface ReportListener {
        void onSuccess(String url);

        void onFailure(String url);
    }
}
