/*
 * Downloads ad media files into the video cache directory, with one download per url at a time.
 * download answers at once from a file already in the cache. Otherwise it adds the listener to the
 * url's waiting list, or it starts a fetch on an io thread whose result comes back on the main
 * thread. downloading and tasks, both keyed by url, hold the waiting listeners and the running
 * job. Every method that touches the two maps is synchronized on the manager.
 */
package ad.core;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cache.video.VideoCache;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads ad media into the video cache. Listeners of a url wait on one download; a url already
 * in the cache is answered at once.
 */
public class AdCacheManager {

    public interface CacheListener {
        void onLoaded(String url, String path);

        void onFail(String url);
    }

    private static AdCacheManager instance;

    /** Listeners of each url whose download is running. */
    public final Map<String, List<CacheListener>> downloading = new HashMap<>();
    /**
     * Running download of each url, kept so that cancel can dispose it.
     */
    public final Map<String, Disposable> tasks = new HashMap<>();

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public synchronized void download(Context context, final String url, CacheListener listener) {
        VideoCache cache = VideoCache.getInstance(context.getApplicationContext());
        File cached = cache.getFile(url);
        if (cached != null) {
            if (listener != null) {
                listener.onLoaded(url, cached.getAbsolutePath());
            }
            return;
        }
        // A url that is already downloading only gains the listener; the contains check keeps one
        // listener from being told twice.
        List<CacheListener> listeners = downloading.get(url);
        if (listeners != null) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            return;
        }
        // A null listener still starts the download, leaving an empty list that a later
        // notification loops over without effect.
        listeners = new ArrayList<>();
        if (listener != null) {
            listeners.add(listener);
        }
        downloading.put(url, listeners);
        final String path = new File(VideoCache.cacheDir, VideoCache.generateKey(url)).getAbsolutePath();
        // Bytes go to a .tmp file beside the final one, so the final path is only used after the
        // whole stream is written.
        final String tmpPath = path + ".tmp";
        Disposable task = Single.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return save(url, tmpPath, path);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FileDownloadCallback(this, url), new CallbackAdapter(this, url, tmpPath));
        // The job is stored under the same lock, so a cancel for this url can find and dispose it.
        tasks.put(url, task);
    }

    public void fetch(Context context, String url, CacheListener listener) {
        download(context, url, listener);
    }

    /** Streams url into tmpPath, then moves it to path. */
    private static File save(String url, String tmpPath, String path) throws Exception {
        HttpClient.Request2 request = new HttpClient.Request2();
        request.url = url;
        // One retry, a 10 s connect timeout and a 60 s read timeout.
        request.retries = 1;
        request.connectTimeout = 10000;
        request.readTimeout = 60000;
        request.headers = new HashMap<>();
        HttpClient client = new HttpClient();
        client.request = request;
        HttpClient.Response2<InputStream> response = client.getStream();
        // Any status but 200 closes the body and fails; for example, a 404 throws "http code 404",
        // which goes to the error consumer.
        if (response.code != 200) {
            response.body.close();
            throw new Exception("http code " + response.code);
        }
        InputStream input = response.body;
        OutputStream output;
        try {
            output = new FileOutputStream(tmpPath);
        } catch (Exception e) {
            input.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            // The finally closes both streams before any rename, even when a read or write throws.
            output.close();
            input.close();
        }
        File file = new File(path);
        new File(tmpPath).renameTo(file);
        return file;
    }

    /**
     * The task and the list are removed before the listeners run, so a listener that asks for the
     * same url again is not added to a list that will never be notified.
     */
    public synchronized void onDownloaded(String url, String path) {
        tasks.remove(url);
        List<CacheListener> listeners = downloading.remove(url);
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onLoaded(url, path);
            }
        }
    }

    /**
     * Same as onDownloaded, but each waiting listener hears onFail.
     */
    public synchronized void onFailed(String url) {
        tasks.remove(url);
        List<CacheListener> listeners = downloading.remove(url);
        if (listeners != null) {
            for (CacheListener listener : listeners) {
                listener.onFail(url);
            }
        }
    }

    /**
     * Unlike cancel, this leaves the download running even when the list becomes empty.
     */
    public synchronized void removeListener(String url, CacheListener listener) {
        List<CacheListener> listeners = downloading.get(url);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Removes the listener; the download stops when no listener is left. */
    public synchronized void cancel(String url, CacheListener listener) {
        List<CacheListener> listeners = downloading.get(url);
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
        // Once the last listener is gone, the url is cleared from both maps and its job is
        // disposed, so its result is no longer delivered.
        if (listeners.isEmpty()) {
            downloading.remove(url);
            Disposable task = tasks.remove(url);
            if (task != null) {
                task.dispose();
            }
        }
    }
}
