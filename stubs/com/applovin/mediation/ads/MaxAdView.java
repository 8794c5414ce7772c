// Stand-in for the AppLovin MAX SDK's MaxAdView: an empty view whose load fills at once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * loadAd reports a load at once on the calling thread, handing on an ad whose creative id is the
 * ad unit id, whereas the SDK requests one over the network.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat adFormat;
    private MaxAdViewAdListener listener;
    private String placement;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat adFormat, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(new MaxAd() {
                @Override
                public String getCreativeId() {
                    return adUnitId;
                }

                @Override
                public MaxAdFormat getFormat() {
                    return adFormat;
                }
            });
        }
    }

    public void destroy() {
        listener = null;
    }
}
