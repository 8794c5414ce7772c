/*
 * Binds one cached ad image to an ImageView. load asks AdCacheManager for the file, decodes it
 * with CodedInputReader at width x height, and sets the bitmap. On any failure it shows the
 * fallback view and calls the FailureListener. target, fallbackView and listenerRef are set by the
 * caller before load, and any of them that is null or already collected is skipped.
 */
package ad.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads one image (key is its url) through the ad cache into target. When the load fails the
 * fallback view is shown and the failure listener is told. Views and listener are held weakly.
 */
public class CacheEntry<T> {

    public final Context context;
    public final String key;
    public final int width;
    public final int height;
    public final Object client;
    public WeakReference<ImageView> target;
    public WeakReference<View> fallbackView;
    public WeakReference<FailureListener> listenerRef;

    public CacheEntry(Context context, String key, int width, int height, Object client) {
        // The application context is kept, so the entry never holds an Activity.
        this.context = context.getApplicationContext();
        this.key = key;
        this.width = width;
        this.height = height;
        this.client = client;
    }

    public void load() {
        AdCacheManager.getInstance().download(context, key, new AdCacheManager.CacheListener() {
            @Override
            public void onLoaded(String url, String path) {
                Bitmap bitmap = null;
                try {
                    // Decoding runs on whichever thread delivers onLoaded; for a file that is
                    // already cached, that is the caller's own thread.
                    bitmap = new CodedInputReader(CacheEntry.this, context, new File(path), width, height).call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A decode error and a null bitmap both end in onFail, so the fallback also
                // appears for a broken file.
                if (bitmap == null) {
                    onFail(url);
                    return;
                }
                ImageView view = target == null ? null : target.get();
                if (view != null) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(String url) {
                View fallback = fallbackView == null ? null : fallbackView.get();
                if (fallback != null) {
                    fallback.setVisibility(View.VISIBLE);
                }
                FailureListener listener = listenerRef == null ? null : listenerRef.get();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }
}
