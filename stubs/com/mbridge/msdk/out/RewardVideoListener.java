// Stand-in for the Mintegral (MBridge) SDK's RewardVideoListener: callbacks of a reward video.
package com.mbridge.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String errorMsg);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMsg);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onEndcardShow(MBridgeIds ids);
}
