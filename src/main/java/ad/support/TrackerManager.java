/*
 * Manages firing tracker URLs and retrying those that fail, backed by a private JSON file shared
 * with LoadFailedTrackersSource. sentTrackers lists URLs already fired. pendingTrackers lists URLs
 * awaiting retry, and its contents are mirrored to disk. The list sources are subscribed on the
 * main scheduler, while file writes run on IO. sendTrackers fires each URL and sends the response
 * to TrackerResponseHandler, which either drops the URL or queues it for retry. Saved trackers are
 * reloaded and flushed when the singleton is built.
 */
package ad.support;

import android.content.Context;
import android.webkit.URLUtil;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ad.core.HttpClient;
import ad.core.ParamsFetcher;
import ad.core.SignedRequestTask;
import browser.BrowserPrefs;
import consumers.NoOpConsumer;
import io.reactivex.functions.Consumer;
import helpers.Schedulers;
import mainthread.MainScheduler;
import observers.CallbackObserver;
import operators.Observable;
import plugins.ErrorHooks;
import reactive.ContentEmitter;
import reactive.ContentListener;
import io.reactivex.Scheduler;
import io.reactivex.SingleSource;
import schedulers.SchedulerHolder;
import singles.CreateSingle;
import singles.ObserveOnSingle;
import util.ErrorLogger;

public class TrackerManager {

    /**
     * Filled by AddTrackerSource and trimmed there. sendTrackers uses it to skip URLs already
     * fired.
     */
    public final List<String> sentTrackers = new ArrayList<>();
    /**
     * Changed only inside sources subscribed on the main scheduler; the saved file holds a copy.
     */
    public final List<String> pendingTrackers = new ArrayList<>();

    public static class InstanceHolder {
        public static final TrackerManager INSTANCE = new TrackerManager();
    }

    /**
     * The first call builds the singleton, which starts loading saved trackers.
     */
    public static synchronized TrackerManager getInstance() {
        return TrackerManager.InstanceHolder.INSTANCE;
    }

    /**
     * Always read through an array copy, so a listener can unregister during a callback.
     */
    public final List<TrackerEventListener> listeners =
            new LinkedList<>();

    /**
     * Loads saved trackers on IO, then merges and flushes them on the main thread. The foreground
     * hook is added only if FenreRiaManager already has a lifecycle tracker.
     */
    private TrackerManager() {
        ContentEmitter<String[]> pendingTrackersSource =
                new LoadFailedTrackersSource(this);
        Consumer<String[]> consumer = new PendingTrackersHandler(this);
        new Observable<>(pendingTrackersSource)
                .subscribeOn(SchedulerHolder.IO)
                .observeOn(MainScheduler.get())
                .subscribe(
                        consumer,
                        Schedulers.LOG_ERROR,
                        Schedulers.EMPTY_TASK,
                        Schedulers.EMPTY_CONSUMER);

        ActivityTracker tracker = FenreRiaManager.InstanceHolder.INSTANCE.lifecycleTracker;
        if (tracker != null) {
            tracker.listeners.add(new TrackerFlushCallback(this));
        }
    }

    /**
     * Removes the URL on the main thread and, if it was pending, saves the rest on IO. On
     * completion, back on main, PendingTrackersHandler.run flushes whatever remains. For example,
     * pending [A, B] with A dropped saves ["B"], then resends B.
     */
    public static void dropPendingTracker(TrackerManager manager, String tracker) {
        ContentEmitter<String[]> source =
                new RemovePendingSource(manager, tracker);
        Consumer<String[]> consumer =
                new SaveTrackersConsumer(manager);
        new Observable<>(source)
                .subscribeOn(MainScheduler.get())
                .observeOn(SchedulerHolder.IO)
                .doOnNext(consumer)
                .observeOn(MainScheduler.get())
                .subscribe(
                        new NoOpConsumer(),
                        new ErrorLogger(),
                        new PendingTrackersHandler(manager),
                        Schedulers.EMPTY_CONSUMER);
    }

    /**
     * Overwrites the whole file with the JSON array, so the newest array wins. It does nothing
     * without an application, and errors are printed rather than thrown.
     */
    public static void saveFailedTrackers(TrackerManager manager, String[] failedUrls) {
        Context context =
                FenreRiaManager.InstanceHolder.INSTANCE.application;
        if (context != null) {
            Gson gson =
                    new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            String jsonTrackers = gson.toJson(failedUrls);
            FileOutputStream outputStream = null;
            OutputStreamWriter writer = null;
            try {
                outputStream = context.openFileOutput(
                        "fenreria.report_failed_trackers", Context.MODE_PRIVATE);
                writer = new OutputStreamWriter(outputStream);
                writer.write(jsonTrackers);
                writer.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds the URL on the main thread unless it is already pending, then saves the full list on
     * IO. A duplicate URL causes no emission and no write.
     */
    public final void addPendingTracker(String url) {
        ContentEmitter<String[]> source = new ContentEmitter<String[]>() {
            @Override
            public void subscribe(ContentListener<String[]> listener) {
                if (!pendingTrackers.contains(url)) {
                    pendingTrackers.add(url);
                    pendingTrackers.size();
                    String[] trackers = pendingTrackers.toArray(new String[pendingTrackers.size()]);
                    Observable.Emitter emitter = (Observable.Emitter) listener;
                    emitter.onNext(trackers);
                    emitter.onComplete();
                }
            }
        };
        new Observable<>(source)
                .subscribeOn(MainScheduler.get())
                .observeOn(SchedulerHolder.IO)
                .subscribe(
                        (Consumer<String[]>) (String[] items) -> saveFailedTrackers(TrackerManager.this, items),
                        Schedulers.LOG_ERROR,
                        Schedulers.EMPTY_TASK,
                        Schedulers.EMPTY_CONSUMER);
    }

    /**
     * A URL that was already fired is skipped unless it is also pending, so only failed trackers
     * are fired again.
     */
    public void sendTrackers(String[] trackers) {
        for (final String tracker : trackers) {
            if (sentTrackers.contains(tracker) && !pendingTrackers.contains(tracker)) {
                continue;
            }
            // Only http and https URLs are fired; anything else is logged and skipped.
            if (!URLUtil.isNetworkUrl(tracker)) {
                NetworkUtils.log("a", "invalid tracker: " + tracker);
                continue;
            }

            AddTrackerSource source = new AddTrackerSource(this, tracker);
            new Observable<>(source)
                    .subscribeOn(MainScheduler.get())
                    .subscribe();

            // The request built by ParamsFetcher runs on the BrowserPrefs IO scheduler. The result
            // is delivered on the main thread, with success going to TrackerResponseHandler and
            // the error path to SignedRequestTask.
            ParamsFetcher fetcher = new ParamsFetcher(tracker, null);
            CreateSingle<HttpClient.Response2<String>> observable = new CreateSingle<>(fetcher);
            SingleSource request = observable.subscribeOn(BrowserPrefs.io());
            Scheduler scheduler = MainScheduler.get();
            CallbackObserver observer = new CallbackObserver<>(new TrackerResponseHandler(this, tracker), new SignedRequestTask(this, tracker));
            try {
                request.subscribe(new ObserveOnSingle.ObserveOnObserver<>(observer, scheduler));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                ErrorHooks.onError(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        }
    }

    /**
     * Does nothing when the list is empty. Otherwise it takes a snapshot, clears the list and
     * saves an empty array, then fires the snapshot. URLs that fail again are re-added by
     * TrackerResponseHandler.
     */
    public void flushPendingTrackers() {
        if (pendingTrackers.size() == 0) {
            return;
        }
        String[] trackers = pendingTrackers
                .toArray(new String[0]);
        int count = trackers.length;
        ContentEmitter<String[]> clearSource = new ClearTrackersSource(this);
        new Observable<>(clearSource)
                .subscribeOn(MainScheduler.get())
                .observeOn(SchedulerHolder.IO)
                .subscribe(
                        new PersistTrackersConsumer(this)
                );
        sendTrackers(trackers);
    }

    /**
     * Tells each listener that this URL failed and was queued for retry.
     */
    public final void notifyFailure(final String url) {
        TrackerEventListener[] listeners = this.listeners.toArray(new TrackerEventListener[0]);
        for (TrackerEventListener listener : listeners) {
            listener.onTrackerFailed(url);
        }
    }

    public interface TrackerEventListener {
        void onTrackerSent(String url);

        void onTrackerFailed(String tracker);
    }
}
