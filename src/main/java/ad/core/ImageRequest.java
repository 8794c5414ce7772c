/*
 * Loads an image into a view in three steps. into keeps weak references to the view and to
 * whatever listener is set at that moment, then asks AdCacheManager to download url. On load, the
 * cached file is decoded by CodedInputReader at width and height, wrapped in a BitmapDrawable and
 * passed to deliver. A failed download or a failed decode delivers null, which leaves the view
 * unchanged and gives the listener only onFinished.
 */
package ad.core;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;

import ad.api.ApiCallImpl;

/**
 * Loads the image at url through the ad cache into an ImageView. The view and the listener are
 * held weakly; the listener hears the drawable and then the end of the request.
 */
public class ImageRequest<T> {

    /** Puts a loaded result into a view. */
    public interface Binder {
        void bind(ImageView view, Object result);
    }

    public static final Binder DRAWABLE_BINDER = new Binder() {
        @Override
        public void bind(ImageView view, Object result) {
            // The cast to Drawable is safe only for results that are Drawables; a replacement
            // binder must accept whatever deliver receives.
            view.setImageDrawable((Drawable) result);
        }
    };

    public final Context context;
    public final ApiCallImpl options;
    public int width;
    public int height;
    public String url;
    public ResultListener<T> listener;
    public WeakReference<ImageView> imageViewRef;
    public WeakReference<ResultListener<T>> listenerRef;
    public Binder binder = DRAWABLE_BINDER;

    public ImageRequest(Context context, ApiCallImpl options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void into(ImageView view) {
        imageViewRef = new WeakReference<>(view);
        // listener is read here once, so it must be set before into; setting it later does not
        // reach this request.
        listenerRef = new WeakReference<>(listener);
        AdCacheManager.getInstance().download(context, url, new AdCacheManager.CacheListener() {
            @Override
            public void onLoaded(String url, String path) {
                Object result = null;
                try {
                    // Any exception from decoding leaves result null, so a bad file ends the same
                    // way as a failed download.
                    result = new BitmapDrawable(context.getResources(),
                            new CodedInputReader(ImageRequest.this, context, new File(path), width, height).call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliver(result);
            }

            @Override
            public void onFail(String url) {
                deliver(null);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void deliver(Object result) {
        // If the view has been collected, binding is skipped but the listener is still told.
        ImageView view = imageViewRef == null ? null : imageViewRef.get();
        if (view != null && result != null) {
            binder.bind(view, result);
        }
        ResultListener<T> target = listenerRef == null ? null : listenerRef.get();
        if (target != null) {
            // onResult is called only for a non-null result, but onFinished is called on every
            // path once the listener is still reachable.
            if (result != null) {
                // The cast is unchecked, so a listener whose T is not a BitmapDrawable or a
                // supertype of it fails with ClassCastException inside onResult.
                target.onResult((T) result);
            }
            target.onFinished();
        }
    }
}
