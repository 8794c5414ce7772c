/*
 * Loads one placement's ad as a GroupAd built from its config item, and reports load results and
 * discarded ads to the stats log. needsNewAd treats a missing or expired GroupAd as needing
 * replacement. getSdkGroupItem returns the chosen SDK group only for a loaded, unexpired ad.
 * RewardedVideoManager relies on that group to build caches and to match them back to loaders.
 */
package app.adloader;

import ad.api.Ad;
import ad.factory.AdFactory;
import android.content.Context;

import app.advert.log.AdEventLog;
import app.advert.log.ExpireEvent;
import app.advert.log.LoadEvent;

import com.talriria.ad.baseplugin.bean.AdSdkGroupItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.talriria.esaylog.StatsEvent;
import com.talriria.esaylog.StatsHelper;

public class PlacementAd extends AdLoader
{
    /**
     * 配置信息
     */
    public XbPlacementItem placementItem;

    public PlacementAd(Context context, String placement, XbPlacementItem item) {
	super(context, placement);
	placementItem = item;
    }
    
    @Override
    public Ad createAd(Context context, String placement) {
        return new GroupAd(context, placementItem);
    }

    @Override
    public void onAdDiscarded(Ad ad) {
        // createAd here returns a GroupAd, so this cast relies on the discarded ad having come
        // from it.
        GroupAd groupAd = (GroupAd) ad;
        // When the GroupAd has no inner ad yet, the discard event is logged with an empty inner
        // name.
        String innerAdName = "";
        if (groupAd.innerAd != null) {
            innerAdName = AdFactory.getAdName(groupAd.innerAd);
        }
        AdEventLog.AdInfo adInfo = new AdEventLog.AdInfo(groupAd, "", placementItem.getXbPlacement(), groupAd.innerAd, innerAdName);
        StatsHelper.asyncInsertStat(new StatsEvent[]{new ExpireEvent(adInfo)});
    }

    @Override
    public void logResult(Ad ad, boolean success, int errorCode, String errorMsg, long cost) {
        String requirementName = AdFactory.getAdName(ad);
        AdEventLog.AdDetail adDetail = new AdEventLog.AdDetail(requirementName, ad);
        AdEventLog.ResultInfo resultInfo = new AdEventLog.ResultInfo(success, errorCode, errorMsg, cost);
        StatsHelper.asyncInsertStat(new StatsEvent[]{new LoadEvent(adDetail, resultInfo)});
    }
    @Override
    public boolean needsNewAd() {
        return ad == null || ((GroupAd)ad).isExpired();
    }
    public AdSdkGroupItem getSdkGroupItem() {
        // For example, a loaded but expired ad makes needsNewAd true, so this returns null and the
        // expired group never reaches a cache.
        if (ad != null && ad.isLoaded() && !needsNewAd()) {
            return ((GroupAd)ad).groupItem;
        }
        return null;
    }
}
