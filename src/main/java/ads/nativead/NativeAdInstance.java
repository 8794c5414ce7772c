/*
 * Holds the load state of one native ad slot. load() resets the state, waits for SDK init when
 * needed, arms a 120-second timeout and posts an AdRequestTask. The result returns through
 * AdPresenter or ResultListener, which accept it only while loading is true and no session exists.
 * The asset getters read the ad object by its subtype, and cacheListener reports the main asset's
 * download to the load listener.
 */
package ads.nativead;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.fenreria.sdk.a;
import com.fenreria.sdk.g;
import com.fenreria.sdk.h;
import com.fenreria.sdk.j;
import com.fenreria.sdk.k;
import com.fenreria.sdk.l;
import com.fenreria.sdk.nativead.NativeAdView;

import java.util.concurrent.TimeUnit;

import ads.view.AdType;
import ad.core.AdCacheManager;
import ad.support.FenreRiaManager;
import ad.support.Callback2;
import ad.support.DelegatingCallback;
import ad.support.ErrorInfo;
import ad.support.TrackerRequest;
import io.reactivex.disposables.Disposable;
import functions.Schedulers;
import observables.Observable;

public class NativeAdInstance implements TrackerRequest {

    public final String unitId;
    public final AdType adType;

    /**
     * A non-null session means an ad was accepted; hasItem tests it, and both result paths ignore
     * responses once it is set.
     */
    public AdSession session;
    public boolean loading = false;
    /**
     * Reset on each load and set by whichever of NativeAdBindTask or MainThreadTask fires first.
     */
    public boolean impressed = false;

    public NativeAdView adView;
    public CancellableRequest pendingRequest;
    public Disposable timeout;
    public AdLoadListener loadListener;

    public NativeAdInstance(String unitId, AdType adType) {
        this.unitId = unitId;
        this.adType = adType;
    }

    public final NetworkUtil resultListener = new ResultListener(this);

    public final AdCacheManager.CacheListener cacheListener = new AdCacheManager.CacheListener() {
        @Override
        public void onFail(String url) {
            if (!hasItem()) {
                return;
            }

            // 加载广告中，等ad callback
            if (loading) {
                return;
            }

            // A download failure reaches the listener as onLoadStart with code 5101; a successful
            // download reaches it as onLoadStop below.
            if (loadListener != null) {
                loadListener.onLoadStart(NativeAdInstance.this,
                        new AdError(5101, "Media download error."));
            }
        }

        @Override
        public void onLoaded(String url, String filePath) {
            if (!hasItem()) {
                return;
            }

            // 加载广告中, ignore
            if (loading) {
                return;
            }

            if (loadListener != null) {
                loadListener.onLoadStop(NativeAdInstance.this);
            }
        }
    };

    public final Callback2 initCallback = new Callback2() {
        @Override
        public void onDone() {
            // Does nothing if a timeout or error ended the load during init. Otherwise it drops
            // the pre-init timer and calls load again, which now takes the initialized path and
            // arms a fresh timer.
            if (!loading) {
                return;
            }
            cancelTimeout();
            load();
        }
    };

    public boolean hasItem() {
        return session != null;
    }

    public void load() {
        // Must run before session is nulled, since getAssetUrl needs the old session to find the
        // URL whose cacheListener it detaches.
        release();
        session = null;
        loading = true;
        impressed = false;

        FenreRiaManager instance = FenreRiaManager.InstanceHolder.INSTANCE;
        // The timer bounds the wait for init. AdPresenter and ResultListener remove initCallback
        // from pendingCallbacks when the load ends.
        if (!instance.initialized) {
            instance.requestDelayedLoad();
            requestTimeout();
            instance.whenInitialized(initCallback);
            return;
        }

        requestTimeout();
        release();

        // load returns before the request starts. pendingRequest is set only when the task runs,
        // so a release in between has nothing to dispose.
        new Handler(Looper.getMainLooper()).post(new AdRequestTask(this));
    }

    public final void requestTimeout() {
        // Cancelling first keeps at most one timer live; after 120 s the DelegatingCallback built
        // with this and 2 receives the tick.
        cancelTimeout();
        timeout = Observable.timer(120L, TimeUnit.SECONDS)
                .subscribe(new DelegatingCallback(this, 2),
                        Schedulers.ON_ERROR, Schedulers.ON_COMPLETE, Schedulers.ON_SUBSCRIBE);
    }

    public final void cancelTimeout(){
        if (timeout != null) {
            timeout.dispose();
            // Nulling after dispose makes a second call do nothing.
            timeout = null;
        }
    }

    public AdContent getContent() {
        if (session == null) {
            return null;
        }
        return session.tracker;
    }

    /**
     * Each asset getter returns null with no session, no ad context or an unlisted subtype, and
     * otherwise calls that subtype's accessor.
     */
    public g.u620_2 getDescAsset() {
        if (session == null) {
            return null;
        }

        a context = session.adContext;
        if (context == null) {
            return null;
        }

        h ao = context.މ;
        if (ao instanceof j) {
            return ((j) ao).ԭ();
        } else if (ao instanceof l) {
            return ((l) ao).ԭ();
        } else if (ao instanceof k) {
            return ((k) ao).ԭ();
        }

        return null;
    }

    public g.u528_2 getButtonAsset() {
        if (session == null) {
            return null;
        }

        a context = session.adContext;
        if (context == null) {
            return null;
        }

        h ao = context.މ;
        if (ao instanceof j) {
            return ((j) ao).Ԭ();
        } else if (ao instanceof l) {
            return ((l) ao).Ԭ();
        } else if (ao instanceof k) {
            return ((k) ao).Ԭ();
        }

        return null;
    }

    /**
     * The title accessor differs by subtype: ֏ for j and k, but ԯ for l; the tag getter below
     * differs the same way.
     */
    public g.u620_2 getTitleAsset() {
        if (session == null) {
            return null;
        }

        a context = session.adContext;
        if (context == null) {
            return null;
        }

        h ao = context.މ;
        if (ao instanceof j) {
            return ((j) ao).֏();
        } else if (ao instanceof l) {
            return ((l) ao).ԯ();
        } else if (ao instanceof k) {
            return ((k) ao).֏();
        }

        return null;
    }

    public g.u58f_2 getTagAsset() {
        if (session == null) {
            return null;
        }

        a context = session.adContext;
        if (context == null) {
            return null;
        }

        h ao = context.މ;
        if (ao instanceof j) {
            return ((j) ao).ԯ();
        } else if (ao instanceof l) {
            return ((l) ao).Ԯ();
        } else if (ao instanceof k) {
            return ((k) ao).ԯ();
        }

        return null;
    }

    /**
     * Returns the video URL if present, else the image URL only when there is exactly one image.
     * With none or two or more it returns null, so caching and release skip the asset.
     */
    public final String getAssetUrl() {
        if (session == null) {
            return null;
        }

        NativeAdData tracker = session.tracker;
        if (tracker == null) {
            return null;
        }

        g.u781_2 video = tracker.video;
        if (video != null) {
            return video.ԩ();
        }

        g.e images = tracker.images;
        if (images != null && images.Ϳ() != null && tracker.images.Ϳ().length == 1) {
            return tracker.images.Ϳ()[0].Ԫ();
        }

        return null;
    }

    /**
     * Touches only the request and the cache listener; loading, session and timeout are left to
     * the caller. The cast assumes every pending request is an AdRequestHandle.
     */
    public final void release() {
        if (pendingRequest != null) {
            ((AdRequestHandle) pendingRequest).buffer.dispose();
            pendingRequest = null;
        }

        String url = getAssetUrl();
        if (URLUtil.isNetworkUrl(url)) {
            AdCacheManager.getInstance().removeListener(url, cacheListener);
        }
    }

    /**
     * NetworkUtil is empty, so callers cast to this class to reach owner and onError.
     */
    static class ResultListener implements NetworkUtil {
        final NativeAdInstance owner;

        public ResultListener(NativeAdInstance owner) {
            this.owner = owner;
        }

        public void onError(ErrorInfo error) {
            // Same guards as on success: the error is dropped if a session exists or loading
            // already ended.
            if (owner.hasItem()) {
                return;
            }

            if (!owner.loading) {
                return;
            }

            // Cleared before release so that the failed request's buffer is not disposed.
            owner.pendingRequest = null;
            owner.loading = false;
            owner.cancelTimeout();

            FenreRiaManager instance = FenreRiaManager.InstanceHolder.INSTANCE;
            instance.pendingCallbacks.remove(owner.initCallback);

            owner.release();

            // The cast assumes every ErrorInfo passed here is an AdError, which holds for
            // AdPresenter; the listener gets a new AdError with the same code and message.
            AdError source = (AdError) error;
            AdError newError = new AdError(
                    source.code,
                    source.message);

            if (owner.loadListener != null) {
                owner.loadListener.onFail(owner, newError);
            }
        }
    }
}
