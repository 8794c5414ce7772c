/*
 * Center-cropped ImageView that loads an ad image from a network url, waiting on the shared cache
 * manager when that url is already downloading and requesting it directly otherwise. bind first
 * unregisters any earlier wait and resets the loaded flag, and the cache callback retries the load
 * when the download either ends or fails. Attach and detach toggle a flag that keeps those
 * callbacks from loading into a detached view, and a view reattached before its image arrived
 * binds the same info again.
 */
package ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.fenreria.sdk.g;

import ad.api.ApiCallImpl;
import ad.core.AdCacheManager;
import ad.core.ImageRequest;
import ad.core.ResultListener;

public class CachedImageView extends ImageView {

    public g.d adInfo;
    public boolean imageLoaded = false;
    public boolean detached;

    public CachedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void bind(g.d image) {
        cancelLoad();
        adInfo = image;
        imageLoaded = false;
        // A null image or a non-network url starts no load, but adInfo is still replaced, so a
        // later attach sees the new value.
        if (image != null && URLUtil.isNetworkUrl(image.Ԫ())) {
            AdCacheManager cacheManager = AdCacheManager.getInstance();
            String url = image.Ԫ();
            // 正在下载时等待回调，否则直接加载
            if (url != null && cacheManager.downloading.containsKey(url)) {
                AdCacheManager
                        .getInstance()
                        .fetch(getContext(), image.Ԫ(), loadCallback);
            } else {
                loadImage();
            }
        }
    }

    /**
     * One instance per view, passed to both fetch and cancel with the same url.
     */
    public final AdCacheManager.CacheListener loadCallback = new AdCacheManager.CacheListener() {
        @Override
        public void onFail(String url) {
            if (!detached) {
                loadImage();
            }
        }

        @Override
        public void onLoaded(String url, String path) {
            if (!detached) {
                loadImage();
            }
        }
    };

    public final void loadImage() {
        if (adInfo != null && URLUtil.isNetworkUrl(adInfo.Ԫ())) {
            ImageRequest<Drawable> request = new ImageRequest<>(getContext(), new ApiCallImpl(null));
            request.width = 0;
            request.height = 0;
            request.url = adInfo.Ԫ();
            request.listener = new ResultListener<Drawable>() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onResult(Drawable result) {
                    // Only success sets the flag; a failed load leaves it false so the next attach
                    // binds again.
                    imageLoaded = true;
                }
            };
            request.into(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        if (!imageLoaded && adInfo != null) {
            bind(adInfo);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        cancelLoad();
    }

    public final void cancelLoad() {
        if (adInfo != null && URLUtil.isNetworkUrl(adInfo.Ԫ())) {
            AdCacheManager.getInstance().cancel(adInfo.Ԫ(), loadCallback);
        }
    }

}
