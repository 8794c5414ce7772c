/*
 * Facade over a NativeAdController for one ad unit: it checks the unit id against the configured
 * list for its ad type, starts a request unless one is running, and exposes text assets. Listeners
 * set here reach both the controller and its loader when one exists. registerView defers binding
 * to a task posted on the ad view, and destroy detaches listeners, view and event registration and
 * clears the loading flag.
 */
package ads.nativead;

import android.view.View;

import ads.view.AdType;
import ad.core.AdConfig;
import ad.support.AdEventManager;
import ad.support.AdLog;
import ad.support.SdkConfig;
import ad.support.TrackerListener;
import ad.support.TrackerRequest;

import com.fenreria.sdk.nativead.MediaView;
import com.fenreria.sdk.nativead.NativeAdView;

import java.util.List;

public class NativeAdRequest implements TrackerRequest {

    public final NativeAdController nativeAd;

    public NativeAdRequest(String unitId) {
        this(unitId, AdType.NATIVE);
    }

    public NativeAdRequest(String unitId, AdType adType) {
        this.nativeAd = new NativeAdController(unitId, adType);
    }

    public void load() {
        System.currentTimeMillis();
        AdType adType = nativeAd.adType;
        if (AdType.NATIVE == adType) {
            AdConfig.StyleWids settings = SdkConfig.Holder.INSTANCE.styleWids;
            // Null settings skip validation and the load goes ahead; an id the settings reject
            // fails with code 5011 and never reaches the request.
            if (settings != null && !settings.isNativeUnit(nativeAd.unitId)) {
                AdError error = AdError.INVALID_UNIT_ID;
                AdLog.write("NativeAd", "loadAd fail: " + error);
                TrackerListener listener = nativeAd.loadListener;
                // With no listener, the invalid-unit failure is only logged.
                if (listener == null) {
                    return;
                }
                listener.onFail(nativeAd, error);
                return;
            }
        } else if (AdType.BANNER == adType) {
            AdConfig.StyleWids settings = SdkConfig.Holder.INSTANCE.styleWids;
            if (settings != null && !settings.isBannerUnit(nativeAd.unitId)) {
                AdError error = AdError.INVALID_UNIT_ID;
                AdLog.write("NativeAd", "loadAd fail: " + error);
                TrackerListener listener = nativeAd.loadListener;
                if (listener == null) {
                    return;
                }
                listener.onFail(nativeAd, error);
                return;
            }
        } else if (AdType.MREC == adType) {
            AdConfig.StyleWids settings = SdkConfig.Holder.INSTANCE.styleWids;
            if (settings != null && !settings.isMrecUnit(nativeAd.unitId)) {
                AdError error = AdError.INVALID_UNIT_ID;
                AdLog.write("NativeAd", "loadAd fail: " + error);
                TrackerListener listener = nativeAd.loadListener;
                if (listener == null) {
                    return;
                }
                listener.onFail(nativeAd, error);
                return;
            }
        }
        // Types other than native, banner and MREC reach here unchecked; a load already in
        // progress is logged, not restarted.
        if (nativeAd.loading) {
            AdLog.write("NativeAd", "loadAd, is loading, skip.");
        } else {
            nativeAd.requestAd();
        }
    }

    public void setAdListener(AdLoadListener adListener) {
        nativeAd.loadListener = adListener;
        NativeAdLoader adLoader = nativeAd.adLoader;
        // When no loader exists yet, only the controller holds the listener.
        if (adLoader != null) {
            adLoader.listener = adListener;
        }
    }

    public void registerView(
            NativeAdView nativeAdView,
            MediaView mediaView,
            List<View> clickableViews
    ) {
        nativeAd.adView = nativeAdView;
        // Binding is posted to the view's queue rather than run inline, so it runs after the
        // current pass on the UI thread.
        nativeAdView.post(new NativeAdBindTask(nativeAd, nativeAdView, mediaView, clickableViews, 0));
    }

    public void destroy() {
        nativeAd.loadListener = null;
        nativeAd.adLoader = null;
        NativeAdView adView = nativeAd.adView;
        if (adView != null) {
            adView.ހ = null;
        }
        nativeAd.adView = null;
        nativeAd.bound = false;
        nativeAd.cancelPending();
        nativeAd.release();
        // The event manager is a shared singleton, so this listener entry has to be removed
        // explicitly.
        AdEventManager.Holder.INSTANCE.listeners.remove(nativeAd.eventListener);
        // Loading is reset last, so a later load on this object requests again.
        nativeAd.loading = false;
    }

    public String getTitle() {
        // Each getter returns null when the controller has no such asset.
        return nativeAd.titleAsset() != null ? nativeAd.titleAsset().getValue() : null;
    }

    public String getBody() {
        return nativeAd.bodyAsset() != null ? nativeAd.bodyAsset().getValue() : null;
    }

    public String getCallToAction() {
        return nativeAd.ctaAsset() != null ? nativeAd.ctaAsset().getValue() : null;
    }

    public String getIconUrl() {
        return nativeAd.iconAsset() != null ? nativeAd.iconAsset().getValue() : null;
    }

}
