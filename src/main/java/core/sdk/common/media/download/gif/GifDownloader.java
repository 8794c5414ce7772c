package core.sdk.common.media.download.gif;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowGifAdObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.sdk.common.cache.FileCache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the gif of a gif advert into the FileCache. One download runs per url; every
 * callback waiting for that url hears the result on the main thread.
 */
public class GifDownloader {
    public static GifDownloader instance;

    public final OkHttpClient httpClient = new OkHttpClient();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Map<String, List<Callback>> callbacks = new HashMap<>();

    public static synchronized GifDownloader getInstance() {
        if (instance == null) {
            instance = new GifDownloader();
        }
        return instance;
    }

    public static String getGifUrl(SspAdvertBean advert) {
        if (advert == null || !(advert.getAdObject() instanceof FlowGifAdObject)) {
            return null;
        }
        AdAsset.Gif gif = ((FlowGifAdObject) advert.getAdObject()).getGif();
        return gif != null ? gif.getUrl() : null;
    }

    public void download(Context context, SspAdvertBean advert, Callback callback) {
        final String url = getGifUrl(advert);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(url);
            }
            return;
        }
        FileCache cache = FileCache.get(context);
        File cached = cache.getFile(url);
        if (cached != null) {
            if (callback != null) {
                callback.onSuccess(url, cached.getAbsolutePath());
            }
            return;
        }
        synchronized (callbacks) {
            List<Callback> waiting = callbacks.get(url);
            boolean running = waiting != null;
            if (waiting == null) {
                waiting = new ArrayList<>();
                callbacks.put(url, waiting);
            }
            if (callback != null && !waiting.contains(callback)) {
                waiting.add(callback);
            }
            if (running) {
                return;
            }
        }
        final File target = cache.getTargetFile(url);
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(url, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File temp = new File(target.getPath() + ".tmp");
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
                    finish(url, temp.renameTo(target) ? target.getAbsolutePath() : null);
                } catch (IOException e) {
                    temp.delete();
                    finish(url, null);
                }
            }
        });
    }

    public void removeCallback(SspAdvertBean advert, Callback callback) {
        String url = getGifUrl(advert);
        synchronized (callbacks) {
            List<Callback> waiting = callbacks.get(url);
            if (waiting != null) {
                waiting.remove(callback);
            }
        }
    }

    public void finish(final String url, final String path) {
        final List<Callback> waiting;
        synchronized (callbacks) {
            waiting = callbacks.remove(url);
        }
        if (waiting == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : waiting) {
                    if (path != null) {
                        callback.onSuccess(url, path);
                    } else {
                        callback.onError(url);
                    }
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(String url, String filePath);

        void onError(String url);
    }
}
