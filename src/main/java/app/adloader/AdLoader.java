/*
 * Holds at most one ad for a placement, creates and starts it on demand, and relays each ad event
 * to parentListener. It clears its state on an error or an onClick event, so the next ensureLoaded
 * call builds a fresh ad. ensureLoaded is the entry point. It first tears down a held ad whose
 * load has run past five minutes, or one that is loaded but now needs replacing, and reports an
 * error to the parent. Then it creates a new ad through the subclass's createAd and starts it.
 * Subclasses may override logResult and onAdDiscarded, which do nothing here.
 */
package app.adloader;

import android.content.Context;
import android.text.TextUtils;

import ad.api.Ad;
import ad.api.AdListener;
import app.advert.base.AdLoadListener;
import app.advert.stub.NoopAd;

public abstract class AdLoader<T extends Ad> implements AdLoadListener {

    public Context context;
    public String placement;
    public AdLoadListener parentListener;

    public T ad;
    /**
     * Wall-clock start of the current ad in milliseconds; null whenever no ad is held.
     */
    public Long loadTime;

    /**
     * Set when a non-NoopAd reports onAdClicked2; reset clears it.
     */
    public boolean adDiscarded = false;

    public AdLoader(Context context, String placement) {
        this.context = context;
        this.placement = placement;
    }

    public abstract T createAd(Context context, String placement);

    @Override
    public void onAdLoaded2(Ad ad) {
        String loadAdId = ad.getId();

        long now = System.currentTimeMillis();
        // Elapsed load time, or 0 when no start was recorded; started at 1000 and loaded at 4500
        // gives 3500.
        long loadTime = this.loadTime != null ? (System.currentTimeMillis() - this.loadTime) : 0;

        logResult(ad, true, 0, null, loadTime);

        AdListener listener = parentListener;
        if (listener != null) {
            listener.onAdLoaded2(ad);
        }
    }

    @Override
    public void onAdError(Ad ad, int code, String message) {
        String loadAdId = ad.getId();
        // The start time is captured here because reset below sets the field to null.
        Long loadTime1 = loadTime;
        long loadTime = loadTime1 != null ? (System.currentTimeMillis() - loadTime1) : 0;

        // Cleared before the parent is told, so a parent calling ensureLoaded from its handler
        // gets a new ad.
        reset();

        // With no recorded start the elapsed time is 0, and the failure is not logged.
        if (loadTime > 0) {
            logResult(ad, false, code, message, loadTime);
        }

        AdListener listener = parentListener;
        if (listener != null) {
            listener.onAdError(ad, code, message);
        }

        ad.setListener(null);
        ad.destroy();
    }

    @Override
    public void onAdShown(Ad ad) {
        AdListener listener = parentListener;
        if (listener != null) {
            listener.onAdShown(ad);
        }
    }

    @Override
    public void onAdClicked2(Ad ad) {
        String s = ad.getId();
        // A NoopAd is replaced at once; any other ad is only flagged as discarded and kept.
        if (ad instanceof NoopAd) {
            reset();
            ensureLoaded();
        }
        else {
            adDiscarded = true;
        }

        AdListener listener = parentListener;
        if (listener != null) {
            listener.onAdClicked2(ad);
        }
    }

    @Override
    public void onClick(Ad listener) {
        String s2 = listener.getId();
        AdLoadListener l = parentListener;
        if (l != null) {
            l.onClick(listener);
        }

        // Runs after the parent is notified; the ad is dropped and destroyed, then a replacement
        // is started.
        reset();
        listener.setListener(null);
        listener.destroy();

        ensureLoaded();
    }

    @Override
    public void onClose(Ad listener) {
        AdLoadListener l = parentListener;
        if (l != null) {
            l.onClose(listener);
        }
    }

    public void logResult(Ad ad, boolean success, int errorCode, String errorMsg, long loadTime) {}

    public void onAdDiscarded(Ad ad) {}

    public boolean needsNewAd() {
        T adInstance = ad;
        return adInstance == null || adInstance.isExpired();
    }

    public void ensureLoaded() {
        // Without a placement nothing is created.
        if (TextUtils.isEmpty(placement)) {
            return;
        }

        if (ad != null) {
            long now = System.currentTimeMillis();
            if (loadTime == null) {
                String.format("%s, ad: %s, no create time", placement, ad.getId());
            } else if (!ad.isLoaded() && now - loadTime > 300000L) {
                String.format("%s, ad: %s, is load timeout.", placement, ad.getId());

                long loadTime1 = loadTime;
                long loadTime = System.currentTimeMillis() - loadTime1;
                logResult(ad, false, 5000, " timeout", loadTime);

                AdListener listener = parentListener;
                if (listener != null) {
                    listener.onAdError(ad, 5000, " timeout");
                }

                if (ad != null) {
                    ad.setListener(null);
                    ad.destroy();
                }

                reset();
            } else if (ad.isLoaded() && needsNewAd()) {
                String.format("%s, ad: %s, is invalided.", placement, ad.getId());

                onAdDiscarded(ad);

                AdListener listener = parentListener;
                if (listener != null) {
                    listener.onAdError(ad, 5001, "invalid source");
                }

                if (ad != null) {
                    ad.setListener(null);
                    ad.destroy();
                }

                reset();
            }
        }

        // Reaching here with an ad held means it is still within its load window or still valid.
        if (ad != null) {
            return;
        }

        String p = placement;

        // createAd must return a non-null ad, because it is used straight away.
        ad = createAd(context, p);
        ad.setListener((AdListener) this);
        // The start time is set before markStartTime, so any callback fired from within
        // markStartTime already finds it.
        loadTime = System.currentTimeMillis();
        ad.markStartTime();
    }

    /**
     * Always returns true.
     */
    public final boolean reset() {
        ad = null;
        loadTime = null;
        adDiscarded = false;
        return true;
    }
}
