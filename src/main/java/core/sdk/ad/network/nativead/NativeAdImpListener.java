package core.sdk.ad.network.nativead;

import com.talriria.ad.mintegral.nativead.widget.ImpView;

/**
 * Names the ad whose impression an ImpView measures.
 */
public class NativeAdImpListener implements ImpView.ImpListener {
    public final NetworkNativeAd nativeAd;

    public NativeAdImpListener(NetworkNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
