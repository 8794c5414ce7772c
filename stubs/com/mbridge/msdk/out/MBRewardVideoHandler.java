// Stand-in for the Mintegral (MBridge) SDK's MBRewardVideoHandler: a load reports "no fill" unless the
// network was given an ad for the unit (VideoHandler); a show opens nothing (VideoHandler).
package com.mbridge.msdk.out;

import android.content.Context;

public class MBRewardVideoHandler extends VideoHandler<RewardVideoListener> {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void noFill(RewardVideoListener listener) {
        listener.onVideoLoadFail(ids, "no fill");
    }

    @Override
    protected void loaded(RewardVideoListener listener) {
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void played(RewardVideoListener listener) {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true));
    }
}
