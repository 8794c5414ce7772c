/*
 * Keeps one MediationAd alive for a placement tag and acts as its listener. loadAd creates the ad
 * when there is none. It throws the current ad away if the ad is still not loaded 300 seconds
 * after creation, or is loaded but expired, and reports code 5000 or 5001 to listener first.
 * Callbacks are forwarded to listener; load results are also sent as stats events. After a
 * dismissal or a load failure the ad is destroyed and reset clears placementAd, createTime and
 * shown. loadAd then creates a replacement right away.
 */
package app.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import ad.api.Ad;
import ad.base.ExtendedAdListener;
import app.advert.log.AdEventLog;
import app.advert.log.ExpireEvent;
import app.advert.log.LoadEvent;
import app.ads.manager.AdSourceNames;
import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

public class PlacementAdLoader implements ExtendedAdListener {
    public Context context;
    public XbPlacementItem placement;
    public String tag;
    public ExtendedAdListener listener;
    public MediationAd placementAd;
    /**
     * Null while no ad is held. The timeout check and the load durations are measured from this
     * value.
     */
    public Long createTime;
    public boolean shown = false;

    public PlacementAdLoader(Context context, String androidPlacement, XbPlacementItem xbPlacementItem) {
        this.context = context;
        this.tag = androidPlacement;
        this.placement = xbPlacementItem;
    }

    public void loadAd() {
        // With an empty tag nothing is ever created, so this loader stays idle.
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // 检查是否需要重新加载新广告
        if (placementAd != null) {
            // Without a creation time the current ad is neither timed out nor replaced, and it is
            // kept as it is.
            if (createTime == null) {
                String.format("%s, ad: %s, no create time", tag, placementAd.requestId);
            } else if (!placementAd.isLoaded() && System.currentTimeMillis() - createTime > 300 * 1000) {
                String.format("%s, ad: %s, is load timeout.", tag, placementAd.requestId);

                long consume = System.currentTimeMillis() - createTime;
                reportStat(placementAd, false, 5000, " timeout", consume);

                if (listener != null) {
                    listener.onAdError(placementAd, 5000, " timeout");
                }
                // 加载超时
                if (placementAd != null) {
                    // Clearing the listener before destroy stops the discarded ad from calling
                    // back into this loader.
                    placementAd.listener = null;
                    placementAd.destroy();
                }
                reset();
            } else if (placementAd.isLoaded() && !hasValidAd()) {

                String.format("%s, ad: %s, is invalided.", tag, placementAd.requestId);
                // 广告已失效
                String source = placementAd.delegate != null ?
                        AdSourceNames.getSourceName(placementAd.delegate)
                        : "";
                final AdEventLog.AdInfo info = new AdEventLog.AdInfo(placementAd, "", placement.getXbPlacement(),
                        placementAd.delegate, source);
                StatsEvent expireEvent = new ExpireEvent(info);
                StatsHelper.asyncInsertStat(expireEvent);

                if (listener != null) {
                    listener.onAdError(placementAd, 5001, "Ad invalid");
                }
                if (placementAd != null) {
                    placementAd.listener = null;
                    placementAd.destroy();
                }
                reset();
            }
        }

        // A loaded ad that is still valid passes through the checks above unchanged, so no new ad
        // is created for it.
        if (placementAd == null) {
            MediationAd mediationAd = new MediationAd(context, placement);
            mediationAd.listener = this;
            placementAd = mediationAd;
            createTime = System.currentTimeMillis();
            mediationAd.markStartTime();
        }

    }

    /**
     * Always returns true.
     */
    public boolean reset() {
        this.placementAd = null;
        this.createTime = null;
        shown = false;
        return true;
    }

    public boolean hasValidAd() {
        return placementAd != null && !placementAd.isExpired();
    }

    /**
     * Returns null unless the ad has finished loading and has not expired.
     */
    public AdSdkGroupItem getReadyGroupItem() {
        return placementAd != null && placementAd.isLoaded() && hasValidAd() ?
                placementAd.groupItem : null;
    }

    @Override
    public void onAdLoaded2(Ad ad) {
        ad.getId();

        long now = System.currentTimeMillis();
        // Reports a duration of 0 when no creation time is set.
        long consume = createTime != null ? now - createTime : 0;

        reportStat(ad, true, 0, null, consume);
        if (listener != null) {
            listener.onAdLoaded2(ad);
        }
    }

    public void reportStat(Ad ad, boolean isSuccess, int errorCode, String errorMessage, long consume) {

        String adType = AdSourceNames.getSourceName(ad);
        final AdEventLog.AdDetail adDetail = new AdEventLog.AdDetail(adType, ad);
        final AdEventLog.ResultInfo resultInfo = new AdEventLog.ResultInfo(isSuccess,  errorCode, errorMessage, consume);
        final StatsEvent statEvent = new LoadEvent(adDetail, resultInfo);

        StatsHelper.asyncInsertStat(statEvent);
    }

    @Override
    public void onAdShown(Ad ad) {
        ad.getId();
        if (listener != null) {
            listener.onAdShown(ad);
        }
    }

    @Override
    public void onAdError(Ad ad, int code, String error_message) {
        // The duration is taken before reset clears createTime. If createTime was already null,
        // consume is 0 and no stat is sent.
        long now = System.currentTimeMillis();
        long consume = createTime != null ? now - createTime: 0;
        reset();
        if (consume > 0) {
            reportStat(ad, false, code, error_message, consume);
        }
        ad.setListener(null);
        ad.destroy();
        if (listener != null) {
            listener.onAdError(ad, code, error_message);
        }
    }

    @Override
    public void onAdLoadFailed2(Ad ad, int error_code, String error_message) {
        ad.getId();
        if (listener != null) {
            listener.onAdLoadFailed2(ad, error_code, error_message);
        }

        reset();
        ad.setListener(null);
        ad.destroy();
        loadAd();
    }

    @Override
    public void onAdRewarded(Ad ad) {
        ad.getId();

        if (listener != null) {
            listener.onAdRewarded(ad);
        }
    }

    @Override
    public void onAdClicked2(Ad ad) {
        ad.getId();
        // Set when the ad is clicked, not when it is shown, and cleared again by reset.
        shown = true;
        if (listener != null) {
            listener.onAdClicked2(ad);
        }
    }

    @Override
    public void onAdDismissed(Ad ad) {
        ad.getId();

        if (listener != null) {
            listener.onAdDismissed(ad);
        }

        // Resetting before loadAd makes the placementAd == null branch create a replacement
        // instead of checking the dismissed ad again.
        reset();
        // 删除旧广告
        ad.setListener(null);
        ad.destroy();
        loadAd();
    }
}
