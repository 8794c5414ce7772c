/*
 * Coordinates offline caching of web pages through one shared instance that owns the disk cache,
 * the HTTP cache engine and the fetcher. It tracks which URLs are being downloaded and runs each
 * download as a chain of loading, parsing, path-mapping, downloading and saving steps. The chain
 * runs on a background scheduler, and its results arrive on the main thread. pendingUrls holds
 * hashed URLs from the start of a download until FailureListenerWrapper removes them on failure. A
 * refresh requested before initialized is set is only flagged.
 */
package ad.core;

import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import browser.BrowserPrefs;
import consumers.NoOpConsumer;
import internal.Schedulers;
import mainthread.MainScheduler2;
import observable.Observable;
import scheduler.IoScheduler;

public class WebCacheManager {

    /**
     * Created lazily by getInstance; the context passed to later calls is ignored.
     */
    public static WebCacheManager instance = null;
    public OfflineCacheManager diskCache;
    public NetworkFetcher fetcher;
    public Context appContext;
    public HttpCache networkEngine;
    /**
     * Entries are URL hashes from CacheKeys.hash; the set is synchronized so it can be changed
     * from more than one thread.
     */
    public Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<>());
    public boolean initialized = false;
    public boolean refreshPending = false;

    public WebCacheManager(Context context) {

        // The application context outlives activities, so holding it in the shared instance keeps
        // no activity alive.
        this.appContext = context.getApplicationContext();
        this.diskCache = new OfflineCacheManager(appContext);
        // HttpCache shares the same OfflineCacheManager, and NetworkFetcher reads stored headers
        // through it.
        this.networkEngine = new HttpCache(appContext, diskCache);
        this.fetcher = new NetworkFetcher(networkEngine);

        this.diskCache.listener = new OfflineCacheManager.Listener() {};

        Application application = null;
        if (context instanceof Application) {
            application = (Application) context;
        }
        // Gets null instead of an application when the context passed in is not an Application;
        // the loader is not kept in a field here.
        new ForegroundAdLoader(application, this, diskCache);

    }


    public void refreshAll() {
        // Until initialized is true, the call only sets refreshPending and returns.
        if (!initialized) {
            refreshPending = true;
            return;
        }
        refreshPending = false;

        // DispatchListener runs on the IO scheduler, and its results are observed on the main
        // thread.
        DispatchListener task = new DispatchListener(this, 1);
        new Observable<>(task)
                .subscribeOn(IoScheduler.IO)
                .observeOn(MainScheduler2.get())
                .subscribe(androidx.constraintlayout.core.state.u52c_2.ԭ,
                        androidx.constraintlayout.core.state.u52e_2.ԭ,
                        Schedulers.ON_COMPLETE,
                        Schedulers.ON_SUBSCRIBE);
    }

    public void download(String uristr, DownloadTask.DownloadListener2 listener) {
        // A URL whose hash is already pending is not downloaded again. The listener, which must
        // then be a ForegroundAdLoader.LoadCallback, is resumed instead; with a null listener
        // nothing happens. A null URL skips this check.
        if (uristr != null && pendingUrls.contains(CacheKeys.hash(uristr))) {
            if (listener != null) {
                ForegroundAdLoader.LoadCallback callback = (ForegroundAdLoader.LoadCallback) listener;

                callback.task.getHtmlUrl();
                System.currentTimeMillis();
                ForegroundAdLoader.resumeLoading(callback.outer, callback.iterator);
            }
        }
        else {
            if (uristr != null) {
                pendingUrls.add(CacheKeys.hash(uristr));
            }

            Context context = appContext;
            OfflineCacheManager diskCache = this.diskCache;
            NetworkFetcher fetcher = this.fetcher;
            HttpCache networkEngine = this.networkEngine;


            DownloadTask task = new DownloadTask(context, diskCache, fetcher, networkEngine);
            // The wrapper clears the URL hash from pendingUrls on failure before the caller's
            // listener hears of it.
            task.listener = new FailureListenerWrapper(this, listener);
            task.url = uristr;
            String cacheDirectory = CacheFiles.getCacheDirectoryPath(context);
            long startTime = System.currentTimeMillis();

            task.entry = new OfflineConfig();
            // The config's HTML URL field stores the hash of the URL rather than the URL itself.
            task.entry.setHtmlUrl(CacheKeys.hash(uristr));

            HtmlLoader document = new HtmlLoader(task, uristr);

            // HtmlLoader starts on the background scheduler, and each flatMap step works on the
            // same task. The final handlers run on the main thread with the cache directory and
            // the start time taken before the chain began.
            new Observable<>(document)
                    .subscribeOn(BrowserPrefs.background())
                    .flatMap((io.reactivex.functions.Function) new ResourceLoader(uristr, null), false, Integer.MAX_VALUE)
                    .flatMap(new ResourceParser(task), false, Integer.MAX_VALUE)
                    .flatMap(new FilePathMapper(task), false, Integer.MAX_VALUE)
                    .flatMap(new ResourceDownloader(task, uristr), false, Integer.MAX_VALUE)
                    .flatMap(new ResourceSaver(task), false, Integer.MAX_VALUE)
                    .observeOn(MainScheduler2.get())
                    .subscribe(
                            new NoOpConsumer(),
                            new CompletionHandler(task, cacheDirectory, uristr, startTime),
                            new ErrorHandler(task, startTime, uristr),
                            Schedulers.ON_SUBSCRIBE);
        }
    }

    /**
     * Returns the same instance on every call once it has been created.
     */
    public static WebCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebCacheManager(context);
        }
        return instance;
    }
}
