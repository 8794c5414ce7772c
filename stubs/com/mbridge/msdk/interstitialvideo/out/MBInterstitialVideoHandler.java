// Stand-in for the Mintegral (MBridge) SDK's MBInterstitialVideoHandler: a load reports "no fill" unless the
// network was given an ad for the unit (VideoHandler); a show opens nothing (VideoHandler).
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.VideoHandler;

public class MBInterstitialVideoHandler extends VideoHandler<InterstitialVideoListener> {

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    @Override
    protected void noFill(InterstitialVideoListener listener) {
        listener.onVideoLoadFail(ids, "no fill");
    }

    @Override
    protected void loaded(InterstitialVideoListener listener) {
        listener.onVideoLoadSuccess(ids);
    }

    @Override
    protected void played(InterstitialVideoListener listener) {
        listener.onAdShow(ids);
        listener.onVideoComplete(ids);
        listener.onAdClose(ids, new RewardInfo(true));
    }
}
