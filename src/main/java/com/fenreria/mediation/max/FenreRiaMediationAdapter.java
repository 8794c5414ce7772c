package com.fenreria.mediation.max;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;

import app.interstitial.DataRequest;
import app.rewardedvideo.RewardAdListener;

/**
 * Mediation glue that serves FenreRia ads to AppLovin MAX. The nested listeners pass the SDK's ad
 * events on to the MAX listener they wrap.
 */
public class FenreRiaMediationAdapter {

    /** The reward MAX grants when a rewarded ad completes. */
    public MaxReward reward;

    public MaxReward getReward() {
        return reward;
    }

    /** Interstitial events of one request, forwarded to MAX. */
    public static class u52a implements DataRequest {
        public final FenreRiaMediationAdapter this$0;
        public final MaxInterstitialAdapterListener Ϳ;

        public u52a(FenreRiaMediationAdapter adapter, MaxInterstitialAdapterListener listener) {
            this.this$0 = adapter;
            this.Ϳ = listener;
        }
    }

    /** Rewarded ad events of one request, forwarded to MAX; Ԩ is set once the video completed. */
    public static class u58f_2 implements RewardAdListener {
        public final FenreRiaMediationAdapter this$0;
        public final MaxRewardedAdapterListener Ϳ;
        public boolean Ԩ;

        public u58f_2(FenreRiaMediationAdapter adapter, MaxRewardedAdapterListener listener) {
            this.this$0 = adapter;
            this.Ϳ = listener;
        }
    }
}
