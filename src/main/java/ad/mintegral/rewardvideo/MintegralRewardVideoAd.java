/*
 * Wraps an MBridge reward-video handler as an app.advert BaseAd and relays SDK listener events to
 * the base class's callbacks. markStartTime starts the load and show plays the video. isExpired
 * combines the base destroyed flag with the handler's readiness. destroy detaches the listener and
 * drops the handler, after which show and markStartTime do nothing and the ad reports itself
 * expired.
 */
package ad.mintegral.rewardvideo;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import app.advert.base.BaseAd;
import app.advert.stub.NoopAd;

public class MintegralRewardVideoAd extends BaseAd {

    public MBRewardVideoHandler rewardHandler;
    public String placementId2;

    public MintegralRewardVideoAd(Context context, String placementId, String unitId, int cacheSeconds) {
        super(placementId, cacheSeconds);
        if (TextUtils.isEmpty(unitId)) {
        }
        placementId2 = placementId;
        // The unit id goes in as the first id argument and the placement id as the second.
        rewardHandler = new MBRewardVideoHandler(context, unitId, placementId);
        rewardHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // Readiness is checked again on success. If the handler is still not ready, the
                // load is reported as error 5003 with a fixed message instead of as loaded.
                if (rewardHandler.isReady()) {
                    onAdLoaded2(MintegralRewardVideoAd.this);
                } else {
                    onAdError(MintegralRewardVideoAd.this, 5003, "MTG rewardedvideo is not ready");
                }
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                onAdError(MintegralRewardVideoAd.this, 5003, errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                onAdClicked2(MintegralRewardVideoAd.this);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                // Reported through the show callback with a stub ad for this placement
                onAdClicked2(new NoopAd(placementId));
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                onAdShown(MintegralRewardVideoAd.this);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onAdClose(MBridgeIds rewardid, RewardInfo rewardInfo) {
                rewardInfo.isCompleteView();
                // onClose is reported only when the reward info says the video was watched to the
                // end. onClick follows on every close, whether the view was complete or not.
                if (rewardInfo.isCompleteView()) {
                    onClose(MintegralRewardVideoAd.this);
                }
                onClick(MintegralRewardVideoAd.this);
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if (rewardHandler != null) {
            rewardHandler.setRewardVideoListener(null);
        }
        // Clearing the handler is what makes the null checks in show, markStartTime and isExpired
        // take effect once destroy has run.
        rewardHandler = null;
    }

    @Override
    public void show() {
        if (rewardHandler != null) {
            rewardHandler.show();
        }
    }

    @Override
    public void markStartTime() {
        super.markStartTime();
        if (rewardHandler != null) {
            rewardHandler.load();
        }
    }

    @Override
    public boolean isExpired() {
        // Expired when the ad is destroyed, when the handler has been cleared, or whenever the SDK
        // reports the video not ready, for example before the load finishes. The base cache time
        // is not consulted here.
        return destroyed || rewardHandler == null || !rewardHandler.isReady();
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        // Log groups, source name and ad type are not reported, and each of these three getters
        // returns null.
        return null;
    }
    
    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }


}
