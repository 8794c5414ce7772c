/*
 * Creates a placement loader for each configured placement and starts the rewarded-video load
 * once, after the first ad result. placementItems maps each placement name to its config item.
 * createLoader returns null when a placement is unknown or its SDK group is null or empty, so no
 * loader is built for it. Whichever of onAdLoaded2 or onAdError fires first clears firstLoad, so
 * the rewarded-video load runs only once: success passes false and failure passes true.
 */
package app.adloader;

import ad.api.Ad;
import android.content.Context;

import app.config.CancelableCall;

import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.HashMap;
import java.util.Map;

import rewardedvideo.RewardedVideoLoader;

public class MediationProvider extends AdLoaderManager {
    public boolean loaded = false;
    /**
     * Holds the config request in flight. loadPlacements starts a request only while this is null,
     * and every PlacementLoadCallback outcome clears it.
     */
    public CancelableCall pendingRequest;
    public XbPlacementItem[] placements;
    public String lastPlacement = "";
    public Map<String, XbPlacementItem> placementItems = new HashMap<>();
    public boolean firstLoad = true;

    public MediationProvider(Context context) {
        super(context);
    }

    @Override
    public AdLoader createLoader(Context context, String placement) {
        XbPlacementItem placementItem = placementItems.get(placement);
        if (placementItem == null) {
            return null;
        }
        if (placementItem.getSdkGroup() == null || placementItem.getSdkGroup().length == 0) {
            return null;
        }
        return new PlacementAd(context, placement, placementItem);
    }

    @Override
    public void onAdLoaded2(Ad ad) {
        super.onAdLoaded2(ad);
        if (firstLoad) {
            firstLoad = false;
            // 首次加载后调用激励视频的加载方法
            RewardedVideoLoader.getInstance().load(false);
        }
    }
    @Override
    public void onAdError(Ad ad, int errorCode, String message) {
        super.onAdError(ad, errorCode, message);
        // On a first failure the SSP is asked without a mediation cache, as the interstitial
        // mediation does on its first error.
        if (firstLoad) {
            firstLoad = false;
            RewardedVideoLoader.getInstance().load(true);
        }
    }
}
