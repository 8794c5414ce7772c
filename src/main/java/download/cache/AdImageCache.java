/*
 * Resolves the media URL of an ad and makes sure the file behind it is available locally, handing
 * back a local path through callbacks. load picks the URL with extractUrl and passes it to
 * loadUrl. loadUrl either answers from the files VideoCache already holds or starts a download
 * that FileDownloadCallback finishes. The shared callbacks map holds the listeners of every load
 * still in progress, keyed by URL. notifySuccess or notifyError delivers the result to all of them
 * and then drops the entry.
 */
package download.cache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.talriria.app.net.bean.ad.SspAdvertBean;
import com.talriria.app.net.bean.ad.attri.AdAsset;
import com.talriria.app.net.bean.ad.attri.AdObject;
import com.talriria.app.net.bean.ad.attri.FlowGifAdObject;
import com.talriria.app.net.bean.ad.attri.FlowImgBAdObject;
import com.talriria.app.net.bean.ad.attri.FlowVastVideoAdObject;
import com.talriria.app.net.bean.ad.attri.FlowVideoAdObject;
import com.talriria.app.net.bean.ad.attri.InterstitialAdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo1AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo2AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo3AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideo4AdObject;
import com.talriria.app.net.bean.ad.attri.RewardedVideoAdObject;
import com.talriria.app.net.bean.ad.attri.SplashGifAdObject;
import com.talriria.app.net.bean.ad.attri.SplashImgAdObject;
import com.talriria.app.net.bean.ad.attri.SplashVideoAdObject;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import cache.video.VideoCache;
import util.ArrayUtils;

public class AdImageCache {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    public static AdImageCache instance;

    /**
     * A key here means a load for that URL has started and not yet finished. The value may be null
     * when the first load came without a callback. Entries are removed only by notifySuccess and
     * notifyError.
     */
    public Map<String, List<LoadCallback>> callbacks = new HashMap<>();

    public static AdImageCache getInstance() {
        if (instance == null)
            instance = new AdImageCache();
        return instance;
    }

    /**
     * Returns the media URL for the ad's type, or null in four cases: the bean or its ad object is
     * missing, the structure check fails, the type is not one listed here, or the chosen URL is
     * empty in the VAST, rewarded and interstitial branches. Image ads use the first image of
     * their list; video and gif ads use their single asset.
     */
    public static String extractUrl(SspAdvertBean bean) {
        if (bean == null)
            return null;
        AdObject adObject = bean.getAdObject();
        String url = null;
        if (adObject == null || !adObject.isStructAvalid())
            return null;
        if (adObject instanceof SplashImgAdObject) {
            url = ((SplashImgAdObject) adObject).getImages().getImages()[0].getUrl();
        } else if (adObject instanceof SplashGifAdObject) {
            url = ((SplashGifAdObject) adObject).getGif().getUrl();
        } else if (adObject instanceof SplashVideoAdObject) {
            url = ((SplashVideoAdObject) adObject).getVideo().getUrl();
        } else if (adObject instanceof FlowVideoAdObject) {
            url = ((FlowVideoAdObject) adObject).getVideo().getUrl();
        } else if (adObject instanceof FlowGifAdObject) {
            url = ((FlowGifAdObject) adObject).getGif().getUrl();
        } else if (adObject instanceof FlowImgBAdObject) {
            FlowImgBAdObject flowImgBAdObject = (FlowImgBAdObject) adObject;
            AdAsset.Images images = flowImgBAdObject.getImages();
            AdAsset.Image image;
            // A null or empty image list leaves url null instead of failing on index zero.
            if (images != null && !ArrayUtils.isEmpty(images.getImages())) {
                image = images.getImages()[0];
            } else {
                image = null;
            }
            if (image != null) {
                url = image.getUrl();
            }
        } else if (adObject instanceof FlowVastVideoAdObject) {
            FlowVastVideoAdObject vastAdObject = (FlowVastVideoAdObject) adObject;
            // The VAST URL is used as given.
            if (!TextUtils.isEmpty(vastAdObject.getVastVideoUrl()))
                return vastAdObject.getVastVideoUrl();
        } else if (adObject instanceof RewardedVideoAdObject) {
            RewardedVideoAdObject rewardedAdObject = (RewardedVideoAdObject) adObject;
            if (!TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl()))
                return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof RewardedVideo1AdObject) {
            RewardedVideo1AdObject rewardedAdObject = (RewardedVideo1AdObject) adObject;
            if (!TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl()))
                return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof RewardedVideo2AdObject) {
            RewardedVideo2AdObject rewardedAdObject = (RewardedVideo2AdObject) adObject;
            if (!TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl()))
                return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof RewardedVideo3AdObject) {
            RewardedVideo3AdObject rewardedAdObject = (RewardedVideo3AdObject) adObject;
            if (!TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl()))
                return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof RewardedVideo4AdObject) {
            RewardedVideo4AdObject rewardedAdObject = (RewardedVideo4AdObject) adObject;
            if (!TextUtils.isEmpty(rewardedAdObject.getVideo().getUrl()))
                return rewardedAdObject.getVideo().getUrl();
        } else if (adObject instanceof InterstitialAdObject) {
            InterstitialAdObject interstitialAdObject = (InterstitialAdObject) adObject;
            // Interstitial ads may have no video, so it is checked before its URL is read.
            if (interstitialAdObject.getVideo() != null && !TextUtils.isEmpty(interstitialAdObject.getVideo().getUrl()))
                return interstitialAdObject.getVideo().getUrl();
        }
        return url;
    }

    /**
     * Starts or joins a load of url and reports the result through callback. A null or malformed
     * URL returns at once, and no callback is ever called for it.
     */
    public void loadUrl(Context context, SspAdvertBean bean, String url, LoadCallback callback) {
        if (url == null)
            return;
        if (!URLUtil.isValidUrl(url))
            return;
        // A load for this URL is already running. The callback is added to its waiters, at most
        // once, and no second download starts. An entry that was registered without a callback
        // gets a new list here.
        if (this.callbacks.containsKey(url)) {
            if (callback != null) {
                List<LoadCallback> pending = this.callbacks.get(url);
                if (pending == null)
                    pending = new CopyOnWriteArrayList<>();
                if (!pending.contains(callback))
                    pending.add(callback);
                this.callbacks.put(url, pending);
            }
            Objects.toString(this.callbacks.get(url));
            return;
        }
        CopyOnWriteArrayList<LoadCallback> copyOnWriteArrayList = null;
        if (callback != null) {
            copyOnWriteArrayList = new CopyOnWriteArrayList<>();
            copyOnWriteArrayList.add(callback);
        }
        // Registering the URL before the cache check or the download makes any later call for the
        // same URL join this load.
        this.callbacks.put(url, copyOnWriteArrayList);
        Objects.toString(copyOnWriteArrayList);
        VideoCache videoCache = VideoCache.getInstance(context);
        // A cached file answers synchronously, so callbacks run before loadUrl returns.
        File file = videoCache.getCachedFile(url);
        if (file != null) {
            notifySuccess(url, file.getAbsolutePath());
        } else if (URLUtil.isNetworkUrl(url)) {
            String tmpName = VideoCache.generateKey(url) + ".tmp";
            OkHttpUtils.get().url(url).build().execute(new FileDownloadCallback(this, VideoCache.cacheDir, tmpName, url, videoCache, tmpName));
        } else {
            // A valid but non-network URL, such as a file or content URL that is not in the cache,
            // fails through notifyError.
            notifyError(this, url);
        }
    }

    public void load(Context context, SspAdvertBean bean, LoadCallback callback) {
        String url = extractUrl(bean);
        loadUrl(context, bean, url, callback);
    }

    /**
     * Calls every waiter for url with the local path, then removes the entry so the next loadUrl
     * for that URL starts a new load.
     */
    public final void notifySuccess(String url, String filePath) {
        List<LoadCallback> callbacks = this.callbacks.get(url);
        if (callbacks != null) {
            for (LoadCallback loadCallback : callbacks) {
                loadCallback.onSuccess(url, filePath);
            }
        }
        Objects.toString(callbacks);
        this.callbacks.remove(url);
    }

    /**
     * Failure counterpart of notifySuccess: each waiter gets onError, then the entry is removed.
     */
    public static void notifyError(AdImageCache adImageCache, String url) {
        List<LoadCallback> list = adImageCache.callbacks.get(url);
        if (list != null) {
            for (LoadCallback loadCallback : list)
                loadCallback.onError(url);
        }
        Objects.toString(list);
        adImageCache.callbacks.remove(url);
    }

    /**
     * Receives the result of a load; a registered callback gets one of the two calls when that
     * load ends.
     */
    public static interface LoadCallback {
        void onSuccess(String url, String filePath);

        void onError(String url);
    }
}
