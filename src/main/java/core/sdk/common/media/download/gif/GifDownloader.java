/*
 * Fills in the gif-specific hooks of the inherited downloader: the url taken from a gif advert,
 * and the cached and target files looked up in the FileCache. getInstance lazily makes one shared
 * instance under a class lock. download and removeCallback only pass on to the inherited methods,
 * and Callback turns the inherited onDownloaded into onSuccess.
 */
package core.sdk.common.media.download.gif;

import android.content.Context;

import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.FlowGifAdObject;

import java.io.File;

import common.core.module.ad.video.download.AdVideoDownloader;
import core.sdk.common.cache.FileCache;

/**
 * Downloads the gif of a gif advert into the FileCache. One download runs per url; every
 * callback waiting for that url hears the result on the main thread.
 */
public class GifDownloader extends AdVideoDownloader {
    public static GifDownloader instance;

    public static synchronized GifDownloader getInstance() {
        if (instance == null) {
            instance = new GifDownloader();
        }
        return instance;
    }

    public static String getGifUrl(SspAdvertBean advert) {
        // A null advert, an ad object other than FlowGifAdObject, or one without a gif all give a
        // null url.
        if (advert == null || !(advert.getAdObject() instanceof FlowGifAdObject)) {
            return null;
        }
        AdAsset.Gif gif = ((FlowGifAdObject) advert.getAdObject()).getGif();
        return gif != null ? gif.getUrl() : null;
    }

    @Override
    protected String urlOf(SspAdvertBean advert) {
        return getGifUrl(advert);
    }

    @Override
    protected File cachedFile(Context context, String url) {
        // Null until the file exists, or when the url is empty.
        return FileCache.get(context).getFile(url);
    }

    @Override
    protected File targetFile(Context context, String url) {
        // Returned even before the file exists, as the place to write it.
        return FileCache.get(context).getTargetFile(url);
    }

    public void download(Context context, SspAdvertBean advert, Callback callback) {
        super.download(context, advert, callback);
    }

    public void removeCallback(SspAdvertBean advert, Callback callback) {
        removeListener(advert, callback);
    }

    public interface Callback extends OnDownloadListener {
        void onSuccess(String url, String filePath);

        /**
         * Implementers write only onSuccess, which gets the same url and path.
         */
        @Override
        default void onDownloaded(String url, String path) {
            onSuccess(url, path);
        }
    }
}
