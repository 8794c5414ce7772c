/*
 * Adapts an AppLovin MAX native ad loader to the Ad interface for one ad unit. markStartTime
 * triggers a load, and the loader's listener stores the loaded MaxAd and its view, then forwards
 * load, failure and click events to the listener set through setListener. maxAd is the state
 * shared by the id, type, load, expiry and destroy methods. A new load destroys the previously
 * held ad first.
 */
package nativead;

import android.app.Activity;
import android.view.View;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;

import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;

public class MaxNativeAdapter implements Ad {
    public static final int DEFAULT_INDEX = 0;
    public MaxNativeAdLoader adLoader;
    public MaxAd maxAd;
    public View nativeAdView;
    public AdListener listener;
    public String placement;
    /**
     * Fallback id returned by getId until an ad has loaded; after that the creative id replaces
     * it.
     */
    public String adId = "temp_" + UUID.randomUUID().toString();

    public MaxNativeAdapter(Activity activity, String placementId) {
        placement = placementId;
        adLoader = new MaxNativeAdLoader(placementId, activity);
        adLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any pre-existing native ad.
                if (maxAd != null) {
                    adLoader.destroy(maxAd);
                }
                // Save ad for cleanup.
                maxAd = ad;
                MaxNativeAdapter.this.nativeAdView = nativeAdView;
                // Events that arrive before setListener is called are dropped, so the listener
                // should be set before markStartTime.
                if (listener != null) {
                    listener.onAdLoaded2(MaxNativeAdapter.this);
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (listener != null) {
                    listener.onAdError(MaxNativeAdapter.this, error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked2(MaxNativeAdapter.this);
                }
            }
        });
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public void show() {
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public void destroy() {
        // maxAd is cleared afterwards, so isExpired reports true and getId falls back to adId.
        adLoader.destroy(maxAd);
        maxAd = null;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    @Override
    public String getId() {
        return maxAd == null ? adId : maxAd.getCreativeId();
    }

    @Override
    public void markStartTime() {
        adLoader.loadAd();
    }

    @Override
    public String getAdType() {
        // Reads the format of the loaded ad, so maxAd must be non-null, which holds only between a
        // successful load and destroy.
        return maxAd.getFormat().getDisplayName();
    }

    @Override
    public boolean isLoaded() {
        // The load callback may supply a null view. In that case the ad is held but not counted as
        // loaded.
        return maxAd != null && nativeAdView != null;
    }

    @Override
    public boolean isExpired() {
        return maxAd == null;
    }

    @Override
    public String getPlacementId() {
        return placement;
    }

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
