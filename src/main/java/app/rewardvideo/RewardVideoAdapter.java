/*
 * Wraps a Pangle rewarded video as a BaseAd. The constructor builds a TTAdNative and a one-ad
 * AdSlot sized to the activity's full screen. markStartTime sends the load request with a listener
 * that turns SDK events into BaseAd callback calls. The ad becomes showable once
 * onRewardVideoAdLoad stores the TTRewardVideoAd. show plays it on the last activity held by the
 * plugin.
 */
package app.rewardvideo;

import android.app.Activity;

import ad.pangle.PangleAdPlugin;
import app.advert.base.BaseAd;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class RewardVideoAdapter extends BaseAd {
    public static final int ZERO = 0;
    /**
     * Supplies the activity to show on at show time, which can differ from the constructor's
     * activity.
     */
    public PangleAdPlugin activityHolder;
    public TTAdNative adNative;
    public TTRewardVideoAd rewardVideoAd;
    public TTAdNative.RewardVideoAdListener loadListener;
    public AdSlot adSlot;

    public RewardVideoAdapter(PangleAdPlugin activityHolder, Activity activity, String placement, int placementReal) {
        super(placement, placementReal);
        this.activityHolder = activityHolder;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);

        // Full screen in pixels, for example 1080 by 2400, is the accepted image size.
        int expectedAdViewWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int expectedAdViewHeight = activity.getResources().getDisplayMetrics().heightPixels;

        this.adSlot = new AdSlot.Builder()
                .setCodeId(placement)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(expectedAdViewWidth,expectedAdViewHeight)
                .setRewardName("gold coin") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id
                .setMediaExtra("media_extra") //附加参数
                .build();

        this.loadListener = new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                int zero = ZERO;
                onAdError(RewardVideoAdapter.this, code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                int zero = ZERO;
                // Loaded is reported here and again from onRewardVideoCached below.
                onAdLoaded2(RewardVideoAdapter.this);

                rewardVideoAd = ttRewardVideoAd;

                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        int zero = ZERO;
                        onAdClicked2(RewardVideoAdapter.this);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        int zero = ZERO;
                        onAdShown(RewardVideoAdapter.this);
                    }

                    @Override
                    public void onAdClose() {
                        int zero = ZERO;
                        onClick(RewardVideoAdapter.this);
                    }

                    @Override
                    public void onVideoComplete() {
                        int zero = ZERO;
                        onClose(RewardVideoAdapter.this);
                    }

                    @Override
                    public void onVideoError() {
                        int zero = ZERO;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        int zero = ZERO;
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                int zero = ZERO;
                onAdLoaded2(RewardVideoAdapter.this);
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public boolean isExpired() {
        // True once destroyed, and also before the SDK ad has arrived.
        return destroyed || rewardVideoAd == null;
    }

    @Override
    public void show() {
        // Does nothing when the SDK ad, the plugin or its last activity is missing.
        if (rewardVideoAd != null && activityHolder != null && activityHolder.getLastActivity() != null) {
            rewardVideoAd.showRewardVideoAd(activityHolder.getLastActivity());
        }
    }

    @Override
    public String getSourceName() {
        return null;
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        return null;
    }

    @Override
    public void markStartTime() {
        // BaseAd's start handling runs before the load request is sent.
        super.markStartTime();
        adNative.loadRewardVideoAd(adSlot, loadListener);
    }
}
