/*
 * Wraps an MBridge interstitial-video handler as a BaseAd and relays the SDK's listener events to
 * the base class's loaded, error, shown, clicked, rewarded and dismissed callbacks. Loading starts
 * only in markStartTime, and the handler's readiness feeds isExpired. destroy detaches the
 * listener, so later SDK events no longer reach this ad.
 */
package ad.mintegral.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import ad.base.BaseAd;

public class MintegralInterstitialAd extends BaseAd {

    public MBInterstitialVideoHandler interstitialHandler;


    public MintegralInterstitialAd(Context context, String postId, String strategyId, int cacheSeconds) {
        super(postId, cacheSeconds);
        if (TextUtils.isEmpty(strategyId)) {
        }
        // The handler takes the strategy id as its first id argument and the post id as its
        // second, the reverse of this constructor's parameter order.
        interstitialHandler = new MBInterstitialVideoHandler(context, strategyId, postId);
        interstitialHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            @Override
            public void onLoadSuccess(MBridgeIds ids) {

            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                onAdLoaded2(MintegralInterstitialAd.this);
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
                // Load failures are reported with the fixed code 5003 together with the SDK's
                // message.
                onAdError(MintegralInterstitialAd.this, 5003, errorMsg);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                onAdShown(MintegralInterstitialAd.this);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
                // Show failures are routed through the load-failed callback with code 0 and the
                // SDK's message.
                onAdLoadFailed2(MintegralInterstitialAd.this, 0, errorMsg);
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                onAdClicked2(MintegralInterstitialAd.this);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {
                onAdRewarded(MintegralInterstitialAd.this);
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onAdClose(MBridgeIds rewardid, RewardInfo rewardInfo) {
                onAdDismissed(MintegralInterstitialAd.this);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the listener is detached and the handler reference is kept. A show after destroy
        // therefore still reaches the SDK, but no callbacks come back to this ad.
        if (interstitialHandler != null) {
            interstitialHandler.setInterstitialVideoListener(null);
        }
    }

    @Override
    public void show() {
        interstitialHandler.show();
    }

    @Override
    public void markStartTime() {
        super.markStartTime();
        // super runs first so the base start time is recorded before the load request goes out.
        // This must be called before show, since nothing else here triggers a load.
        interstitialHandler.load();
    }

    @Override
    public boolean isExpired() {
        // Counts as expired whenever the SDK reports the ad not ready, for example before the
        // video has loaded, even if the base cache time has not run out.
        return !interstitialHandler.isReady() || super.isExpired();
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        // No log groups, source name or ad type are reported for this ad, and each of these three
        // getters returns null.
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
