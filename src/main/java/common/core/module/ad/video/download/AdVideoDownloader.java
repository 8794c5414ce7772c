/*
 * Fetches an advert's video over HTTP and keeps the finished file in the video cache. download
 * first answers at once for a missing url or a cached file; otherwise it joins the url's listener
 * list, and only the caller that created that list starts the request. The response streams into a
 * .tmp file that is renamed onto the target. finish then removes the url's list and posts the
 * outcome to each listener on the main thread. The listeners map is the shared state, and every
 * access to it locks on the map itself.
 */
package common.core.module.ad.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowVideoAdObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cache.video.VideoCache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the video of a video advert into the video cache. One download runs per url; every
 * listener waiting for that url hears the result on the main thread. Subclasses name another file
 * of the advert and another cache.
 */
public class AdVideoDownloader {
    /**
     * Set on the first getInstance call and reused after that.
     */
    public static AdVideoDownloader instance;

    public final OkHttpClient httpClient = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A url has an entry from the moment its download starts until finish removes it, so download
     * can tell a new request from one already running by whether the key is present.
     */
    public final Map<String, List<OnDownloadListener>> listeners = new HashMap<>();

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized AdVideoDownloader getInstance() {
        if (instance == null) {
            instance = new AdVideoDownloader();
        }
        return instance;
    }

    /**
     * Returns null unless the advert's ad object is a flow video object with a video part; the url
     * it returns may still be null or empty.
     */
    public static String getVideoUrl(SspAdvertBean advert) {
        if (advert == null || !(advert.getAdObject() instanceof FlowVideoAdObject)) {
            return null;
        }
        AdAsset.Video video = ((FlowVideoAdObject) advert.getAdObject()).getVideo();
        return video != null ? video.getUrl() : null;
    }

    /** The url of the advert's file; null when the advert has none. */
    protected String urlOf(SspAdvertBean advert) {
        return getVideoUrl(advert);
    }

    /** The file already cached for the url, or null. */
    protected File cachedFile(Context context, String url) {
        return VideoCache.getInstance(context.getApplicationContext()).getCachedFile(url);
    }

    /** Where a download of the url is kept. */
    protected File targetFile(Context context, String url) {
        return new File(VideoCache.cacheDir, VideoCache.generateKey(url));
    }

    public void download(Context context, SspAdvertBean advert, OnDownloadListener listener) {
        final String url = urlOf(advert);
        // A null or empty url fails at once, and the listener's onError gets that same null or
        // empty url.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onError(url);
            }
            return;
        }
        // A cache hit answers synchronously on the calling thread, not through the main handler.
        File cached = cachedFile(context, url);
        if (cached != null) {
            if (listener != null) {
                listener.onDownloaded(url, cached.getAbsolutePath());
            }
            return;
        }
        // The running check and the registration happen under one lock, so only one caller starts
        // the request. Example: two calls for url U; the first finds no list, creates it and goes
        // on; the second finds the list, adds its listener and returns.
        synchronized (listeners) {
            List<OnDownloadListener> waiting = listeners.get(url);
            boolean running = waiting != null;
            if (waiting == null) {
                waiting = new ArrayList<>();
                listeners.put(url, waiting);
            }
            // A null listener still creates the list, so the download runs even with nobody to
            // tell; the same listener is never added twice.
            if (listener != null && !waiting.contains(listener)) {
                waiting.add(listener);
            }
            if (running) {
                return;
            }
        }
        // The target file is named by the cache key of the url and sits in the cache directory.
        final File target = targetFile(context, url);
        // enqueue runs the callbacks on OkHttp's worker threads, so the file is written off the
        // main thread.
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reports onError to every listener waiting on the url.
                finish(url, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing into a .tmp sibling first means the target name appears only after the
                // whole body has been written.
                File temp = new File(target.getPath() + ".tmp");
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        finish(url, null);
                        return;
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    // A failed rename is reported as an error instead of a path.
                    finish(url, temp.renameTo(target) ? target.getAbsolutePath() : null);
                } catch (IOException e) {
                    // A partly written .tmp file is deleted before the error is reported.
                    temp.delete();
                    finish(url, null);
                }
            }
        });
    }

    /**
     * Detaches one listener from a running download; the download keeps going even if the list
     * ends up empty, and finish then posts to no one.
     */
    public void removeListener(SspAdvertBean advert, OnDownloadListener listener) {
        String url = urlOf(advert);
        synchronized (listeners) {
            List<OnDownloadListener> waiting = listeners.get(url);
            if (waiting != null) {
                waiting.remove(listener);
            }
        }
    }

    /**
     * Takes the url's list under the lock and posts outside it; a second finish for the same url
     * finds nothing and returns. A non-null path means success.
     */
    public void finish(final String url, final String path) {
        final List<OnDownloadListener> waiting;
        synchronized (listeners) {
            waiting = listeners.remove(url);
        }
        if (waiting == null) {
            return;
        }
        // Callbacks arrive on worker threads, so results are moved to the main thread before
        // listeners run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnDownloadListener listener : waiting) {
                    if (path != null) {
                        listener.onDownloaded(url, path);
                    } else {
                        listener.onError(url);
                    }
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloaded(String url, String path);

        void onError(String url);
    }
}
