// Stand-in for the AppLovin MAX SDK's MaxNativeAdView: the view of a native ad (never produced).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(Context context) {
        super(context);
    }
}
