/*
 * Serves as a multi-purpose callback for ad loading, video playback, downloads, telemetry upload
 * and task bridging. One class stores a payload and an integer kind. It implements several
 * callback interfaces, and each method casts the payload according to kind. accept(Object) handles
 * Rx emissions, and apply maps a download or an upload request to its result. then copies a Play
 * Services Task outcome into a TaskCompletionSource. accept(StoreActionRef) sets up crash-report
 * dispatching, and onComplete forwards future results. The overloaded accept methods are chosen at
 * compile time by the argument's static type.
 */
package ad.core;

import com.talriria.app.statsevent.adevent.cpi.CpiActiveStat;
import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.fyber.fairbid.c;
import com.fyber.fairbid.common.concurrency.SettableFuture;
import com.fyber.fairbid.common.lifecycle.FetchResult;
import com.fyber.fairbid.q8;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.encoders.EncodingException;

import ad.cpi.CpiAdManager;
import ad.support.FenreRiaManager;
import ad.support.LogUtils;
import analytics.Monitor;
import analytics.Params;
import app.interstitial.InterstitialAdController;
import app.interstitial.InterstitialAdLoader;
import app.rewardedvideo.AdError;
import app.ui.common.VideoPlayer;
import connector.Registry;
import events.Listener;
import functions.ActionCallback;
import io.reactivex.functions.Consumer;
import json.Json;
import json.ReadResult;
import reactive.Rx;
import reporting.Dispatcher;
import reporting.Reporter;
import reporting.Throttler;
import results.Results;
import schedulers.IoScheduler;
import serialization.JsonEncoder;
import app.deferred.StoreActionRef;
import store.StoreWrapper;
import threading.Threads;
import transport.CctBackend;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskCallbackHandler implements Consumer, ActionCallback, SettableFuture.Listener,
      StoreWrapper.StoreAction, Continuation {

    /**
     * Decides which branch runs in accept and apply and in onComplete; then and
     * accept(StoreActionRef) ignore it.
     */
    public final int kind;
    public final Object payload;

    public TaskCallbackHandler(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    //Consumer
    @Override
    public void accept(Object value) {
        // Kind 1 has no branch here and, like any unlisted kind, falls to the video-progress
        // default.
        switch (kind) {
            case 0:
                ((ApiResponseDispatcher) payload).handleFailure(null, (Throwable) value);
                break;
            case 2:
                InterstitialAdController controller = ((InterstitialAdController) payload);
                Long time = (Long) value;
                // Acts only while a load is still pending, so a timeout that fires after the load
                // has finished does nothing.
                if (controller.loading) {
                    controller.loading = false;
                    controller.timeoutDisposable = null;
                    FenreRiaManager.Holder.INSTANCE.pendingCallbacks.remove(controller.readyCallback);
                    InterstitialAdLoader.Holder.INSTANCE.cache.cancelLoad(controller.placementId
                            , controller.loadCallback);
                    // Reports AD_TIMEOUT only if no ad is already held, so a ready ad still counts
                    // as a successful load.
                    if (!controller.hasCurrentAd()) {
                        controller.notifyLoadFailed(AdError.AD_TIMEOUT);
                    }
                }
                break;
            case 3:
                CpiAdManager adManager = ((CpiAdManager) payload);
                String packageId = (String) value;
                adManager.onInstalled(packageId, CpiActiveStat.CpiInstallSource.BROADCAST);
                break;
            case 4:
                VideoPlayFragment playFragment = ((VideoPlayFragment) payload);
                Integer code = (Integer) value;
                VideoPlayFragment.handleResult(playFragment, code);
                break;
            default:
                // Called on each progress tick; the emitted Long is ignored and the position is
                // read from the media player.
                VideoPlayer videoPlayer = ((VideoPlayer) payload);
                Long aLong1 = (Long) value;
                long duration = videoPlayer.mediaPlayer.getDuration();
                long position = videoPlayer.mediaPlayer.getCurrentPosition();
                videoPlayer.listener.onProgress(duration, position);
                // Example: duration 10,000, position 9,850 and last position 9,500 give a gap of
                // 150 < 200 with forward progress, so state goes from 0 to 1.
                if (Math.abs(duration - position) < 200 && position > videoPlayer.position) {
                    videoPlayer.state++;
                }
                videoPlayer.position = position;
                // The first-completion callback runs on each tick where the near-end count equals
                // 1.
                if (videoPlayer.state == 1) {
                    if (videoPlayer.listener != null) {
                        videoPlayer.listener.onVideoFirstComplete();
                    }
                }
        }
    }

    //ActionCallback
    @Override
    public Object apply(Object param) throws IOException {
        switch (kind) {
            case 1:
                String url = ((String) payload);
                HttpClient.Response2 response = (HttpClient.Response2) param;
                // A non-200 body is closed here because it is not passed on; a 200 body belongs to
                // the file writer.
                if (response.code != 200 && response.body instanceof InputStream) {
                    ((InputStream) response.body).close();
                }
                // Returns an observable that writes the body to a file for url on the IO
                // scheduler, or the empty result when the code is not 200.
                return response.code == 200 ? new Rx<>(new StreamToFileWriter(url,
                        ((InputStream) response.body))).subscribeOn(IoScheduler.scheduler)
                        .toObservable() :
                        Results.EMPTY;
            default:
                // Sends one batch of telemetry events as a gzip-compressed JSON POST and maps the
                // outcome to a Response.
                CctBackend backend = ((CctBackend) payload);
                CctBackend.Request request = (CctBackend.Request) param;

                LogUtils.logDebug("CctTransportBackend", "Making request to: %s", request.url);
                HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(backend.readTimeout);
                connection.setDoOutput(true);
                // Redirects are not followed automatically; 301, 302 and 307 come back below with
                // their Location URL.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/",
                        "3.0.0"));
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                if (request.apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", request.apiKey);
                }
                try {
                    // The resources close in reverse order, so gzip writes its trailer before the
                    // connection's output stream closes.
                    try (OutputStream out = connection.getOutputStream()) {
                        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                            ((JsonEncoder) backend.encoder).encode(request.eventPayload,
                                    new BufferedWriter(new OutputStreamWriter(gzip)));
                        }
                    }
                } catch (ConnectException | UnknownHostException e) {
                    LogUtils.logError("CctTransportBackend");
                    // Connection and DNS failures map to 500; this catch comes first because these
                    // exceptions are subclasses of IOException.
                    return new CctBackend.Response(500, null, 0L);
                } catch (EncodingException | IOException e) {
                    LogUtils.logError("CctTransportBackend");
                    // Encoding and other write failures map to 400.
                    return new CctBackend.Response(400, null, 0L);
                }
                int responseCode = connection.getResponseCode();
                LogUtils.logError("CctTransportBackend");
                connection.getHeaderField("Content-Type");
                LogUtils.logError("CctTransportBackend");
                connection.getHeaderField("Content-Encoding");
                LogUtils.logError("CctTransportBackend");
                if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    String field = connection.getHeaderField("Location");
                    // The redirect target from the Location header is passed back with the status
                    // code.
                    return new CctBackend.Response(responseCode, new URL(field), 0L);
                }
                // Any other non-200 code is returned with no body parsed.
                if (responseCode != 200) {
                    return new CctBackend.Response(responseCode, null, 0L);
                }
                try (InputStream input = connection.getInputStream()) {
                    InputStream decoded = input;
                    // The response is decompressed only when the server marks it gzip.
                    if ("gzip".equals(connection.getHeaderField("Content-Encoding"))) {
                        decoded = new GZIPInputStream(input);
                    }
                    CctBackend.Response response2;
                    try (InputStream inputStream = decoded) {
                        // The parsed JSON value becomes the response's third field.
                        response2 = new CctBackend.Response(responseCode, null, ((ReadResult)
                                Json.parse(new BufferedReader(new InputStreamReader(inputStream))))
                                .value);
                    }
                    return response2;
                }
        }
    }

    //Continuation
    @Override
    public Object then(Task param) {
        // Copies the task's outcome into the completion source; the try* methods do nothing if it
        // is already complete.
        TaskCompletionSource completionSource = ((TaskCompletionSource) payload);
        ExecutorService executor = Threads.POOL;
        if (param.isSuccessful()) {
            completionSource.trySetResult(param.getResult());
        } else {
            // requireNonNull throws if a failed task carries no exception.
            completionSource.trySetException(Objects.requireNonNull(param.getException()));
        }
        return null;
    }

    //StoreAction
    @Override
    public void accept(StoreActionRef param) {
        // Sets up crash-report dispatching once the registry is available.
        Monitor monitor = (Monitor) payload;
        Registry registry = (Registry) param.get();
        Reporter reporter = new Reporter(registry);
        Params params = new Params();
        Registry.Entry entry = registry.find("clx", params);
        // The "crash" entry is used only when no "clx" entry exists; if neither exists, nothing is
        // set up.
        entry = entry == null ? registry.find("crash", params) : entry;
        if (entry != null) {
            Dispatcher dispatcher = new Dispatcher();
            // The throttler uses a window of 500 ms.
            Throttler throttler = new Throttler(reporter, 500, TimeUnit.MILLISECONDS);
            // The dispatcher and throttler are installed on the monitor while its lock is held, so
            // code synchronized on the monitor sees both set together.
            synchronized (monitor) {
                Iterator<Listener> iter = monitor.listeners.iterator();
                while (iter.hasNext()) {
                    // Each listener overwrites the previous one, so only the last listener in the
                    // set is kept.
                    dispatcher.listener = iter.next();
                }
                params.dispatcher = dispatcher;
                params.throttler = throttler;
                monitor.dispatcher = dispatcher;
                monitor.throttler = throttler;
            }
        }
    }

    @Override
    public void onComplete(Object param1, Throwable param2) {
        // Kind 6 forwards to a static helper on a SettableFuture payload, and any other kind
        // forwards a FetchResult.
        switch (kind) {
            case 6:
                c.a(((SettableFuture) payload), param1, param2);
                break;
            default:
                q8.Ϳ(((q8) payload), (FetchResult) param1, param2);
        }
    }
}
