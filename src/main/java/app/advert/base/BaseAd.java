/*
 * Abstract ad that also acts as its own load listener: an ad SDK adapter reports events to it, and
 * it forwards each one to the registered listener on the main thread. Every forwarding method
 * posts a Runnable to a Handler on the main Looper, so callers may report from any thread. A fill
 * sets the flag that isLoaded returns, and destroy drops the listener so later posts deliver
 * nothing.
 */
package app.advert.base;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;

/**
 * Ad基类。
 *
 */
public abstract class BaseAd implements Ad, AdLoadListener {

    public String placementId;
    /**
     * Set by onAdLoaded2 and returned by isLoaded; nothing in this class clears it.
     */
    public boolean shown;
    /**
     * Random UUID string assigned once per instance and returned by getId.
     */
    public String id;
    /**
     * Wall-clock millis stored by markStartTime; zero until then.
     */
    public long loadTime;
    public AdLoadListener listener;
    public boolean destroyed;

    public BaseAd(String placementId, int aliveDuration) {

        this.placementId = placementId;

        this.id = UUID.randomUUID().toString();

    }

    @Override
    public void destroy() {
        destroyed = true;
        // Clearing the listener makes any Runnable still queued on the main thread skip delivery,
        // since each one reads the field when it runs.
        listener = null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void markStartTime() {
        loadTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(final Ad ad) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read once into a local at run time, so a destroy between the null
                // check and the call cannot cause a NullPointerException; every forwarder repeats
                // this pattern.
                AdLoadListener current = listener;
                if (current != null) {
                    current.onClick(ad);
                }
            }
        });
    }

    @Override
    public void onAdShown(final Ad ad) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener current = listener;
                if (current != null) {
                    current.onAdShown(ad);
                }
            }
        });
    }

    @Override
    public void onAdError(final Ad ad, final int errorCode, final String msg) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener current = listener;
                if (current != null) {
                    current.onAdError(ad, errorCode, msg);
                }
            }
        });
    }

    @Override
    public void onAdClicked2(final Ad ad) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener current = listener;
                if (current != null) {
                    current.onAdClicked2(ad);
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return shown;
    }

    @Override
    public void onAdLoaded2(final Ad ad) {
        long fillTime = System.currentTimeMillis();

        shown = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener current = listener;
                if (current != null) {
                    current.onAdLoaded2(ad);
                }
            }
        });
    }

    @Override
    public void onClose(final Ad ad) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener current = listener;
                if (current != null) {
                    current.onClose(ad);
                }
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void setListener(AdListener listener) {
        // The cast throws ClassCastException for a listener that is not an AdLoadListener; passing
        // null stores null.
        this.listener = (AdLoadListener) listener;
    }

    @Override
    public long getStartTime() {
        return loadTime;
    }
}
