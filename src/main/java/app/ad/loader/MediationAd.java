/*
 * Wraps one placement's list of ad groups behind the single Ad interface. The constructor hands
 * the group items to an AdGroupLoader and installs a callback. When the loader reports a loaded
 * ad, the callback stores it as the delegate and then re-emits each event to the outer listener
 * with this wrapper as the ad. markStartTime starts the load, and the state queries, show and
 * destroy all go through the delegate, so before a load succeeds the ad reads as expired and not
 * loaded and show does nothing. destroy also cancels the loader and discards the ad it is still
 * working on.
 */
package app.ad.loader;

import android.content.Context;

import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.Objects;
import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;
import ad.base.ExtendedAdListener;

/**
 * 聚合广告渠道
 */
public class MediationAd implements Ad {

    /**
     * A fresh random id per instance, returned by getId, so two wrappers for the same placement
     * still have different ids.
     */
    public String requestId = UUID.randomUUID().toString();
    public AdSdkGroupItem groupItem;
    public long loadTime;
    public ExtendedAdListener listener;
    public String placementId;

    /**
     * 当前用于展示的广告
     */
    public Ad delegate;

    /**
     * 广告加载器
     */
    public AdGroupLoader loader;

    public MediationAd(Context context, XbPlacementItem placementItem) {
        placementId = placementItem.getXbPlacement();
        AdGroupLoader loader = new AdGroupLoader(context);
        // Every relay passes MediationAd.this rather than the inner ad, so outer listeners only
        // ever see the wrapper. The inner onAdLoaded2 is ignored because loads arrive through
        // onGroupAdLoaded together with their group item.
        MediationCallback callback = new MediationCallback() {
            @Override
            public void onAdLoaded2(Ad ad) {
            }

            @Override
            public void onGroupAdLoaded(Ad ad, AdSdkGroupItem item) {
                // The loaded ad becomes the delegate before the listener hears of the load.
                delegate = ad;
                groupItem = item;
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdLoaded2(MediationAd.this);
                }
            }

            @Override
            public void onAdLoadFailed2(Ad ad, int errorCode, String errorMessage) {
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdLoadFailed2(MediationAd.this, errorCode, errorMessage);
                }
            }

            @Override
            public void onAdDismissed(Ad ad) {
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdDismissed(MediationAd.this);
                }
            }

            @Override
            public void onAdShown(Ad ad) {
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdShown(MediationAd.this);
                }
            }

            @Override
            public void onAdClicked2(Ad ad) {
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdClicked2(MediationAd.this);
                }
            }

            @Override
            public void onAdError(Ad ad, int errorCode, String message) {
                // 只有错误码5002时才向外报告no fill
                if (errorCode == 5002) {
                    // The inner message is replaced: 5002 goes out as code 1007 with "Not fill",
                    // and any other code reaches no listener.
                    if (MediationAd.this.listener != null) {
                        MediationAd.this.listener.onAdError(MediationAd.this, 1007, "Not fill");
                    }
                }
            }

            @Override
            public void onAdRewarded(Ad ad) {
                if (MediationAd.this.listener != null) {
                    MediationAd.this.listener.onAdRewarded(MediationAd.this);
                }
            }
        };
        loader.listener = callback;
        // Group items are appended in the order of the placement's array.
        for (AllianceItem item : placementItem.getSdkGroup()) {
            loader.items.add(item);
        }
        this.loader = loader;
    }

    @Override
    public String getId() {
        return requestId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public boolean isExpired() {
        // With no delegate the ad counts as expired, for example before the first load or after
        // destroy.
        return delegate == null || delegate.isExpired();
    }

    @Override
    public boolean isLoaded() {
        return delegate != null && delegate.isLoaded();
    }

    @Override
    public void show() {
        if (delegate != null) {
            delegate.show();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
            delegate = null;
        }
        AdGroupLoader loader = this.loader;
        // The loader is cancelled even when no delegate exists. Its in-progress ad is unhooked
        // from its listener, destroyed and dropped.
        loader.cancelled = true;
        Ad currentAd = loader.currentAd;
        if (currentAd != null) {
            currentAd.setListener(null);
            loader.currentAd.destroy();
            loader.currentAd = null;
        }
    }

    @Override
    public long getStartTime() {
        return loadTime;
    }

    @Override
    public void markStartTime() {
        // 标记开始加载时间
        loadTime = System.currentTimeMillis();
        Objects.toString(loader.items);
        // Loading begins here; the constructor only prepares the loader.
        loader.loadNextAd();
    }

    @Override
    public void setListener(AdListener listener) {
        // A listener that is not an ExtendedAdListener throws ClassCastException here. Null is
        // accepted and silences every relay.
        this.listener = (ExtendedAdListener) listener;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        // Returns a fresh array on each call, empty when the loader has logged nothing.
        return loader.logItems.toArray(new AdSdkLogGroupInfoItem[0]);
    }
}
