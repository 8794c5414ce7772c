package core.sdk.ad.network.nativead;

import core.sdk.ad.api.NativeAdEventListener;
import core.sdk.ad.api.NativeAdInfo;

/**
 * A native ad of an ad network. impressed makes sure the impression is reported once.
 */
public abstract class NetworkNativeAd implements NativeAdInfo {
    public boolean impressed;
    public NativeAdEventListener eventListener;
}
