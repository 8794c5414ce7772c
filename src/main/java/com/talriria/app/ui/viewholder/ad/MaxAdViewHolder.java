/*
 * Hosts one AppLovin MAX MREC banner in a list row's container. showAd creates the AdSdkManager
 * singleton on first use and does nothing until the AppLovin SDK reports itself initialized. It
 * then releases the previous banner and loads a new MaxAdView under the given placement. The
 * banner enters the container only once it loads, and releaseAd destroys and removes it.
 */
package com.talriria.app.ui.viewholder.ad;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.talriria.app.MyApplication;
import com.talriria.app.R;

import java.util.Objects;

import app.deeplink.AdSdkManager;

public class MaxAdViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = MaxAdViewHolder.class.getSimpleName();

    private FrameLayout maxAdC;
    public static final float IMG_W_H_RATIO = 1.423f;

    public MaxAdViewHolder(View itemView) {
        super(itemView);
        maxAdC = itemView.findViewById(R.id.max_ad_container);
    }

    /**
     * Width of one of three columns after 32dp is taken from the screen width. Example: a 1080px
     * screen at density 3 gives (1080 - 96) / 3 = 328px.
     */
    public static int imageWidth(Resources r) {
        int screenW = r.getDisplayMetrics().widthPixels;
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, r.getDisplayMetrics());
        int w = (screenW - dp) / 3;
        return w;
    }

    /**
     * Checks only the first child, and destroys and removes it only if it is a MaxAdView.
     */
    public void releaseAd() {
        if (maxAdC != null && maxAdC.getChildCount() > 0) {
            View child = maxAdC.getChildAt(0);
            if (child instanceof MaxAdView) {
                ((MaxAdView) child).destroy();
                maxAdC.removeView(child);
            }
        }
    }

    public void showAd(String key) {
        if (AdSdkManager.instance == null) {
            AdSdkManager.instance = new AdSdkManager(MyApplication.getInstance());
        }
        Objects.requireNonNull(AdSdkManager.instance);
        AppLovinSdk sdk = AppLovinSdk.getInstance(MyApplication.getInstance());
        if (!sdk.isInitialized()) {
            return;
        }

        releaseAd();
        // Not in the layout yet; onAdLoaded adds it only if the container is still empty at that
        // time.
        MaxAdView view = new MaxAdView("YOUR_MAX_AD_UNIT_ID", MaxAdFormat.MREC, maxAdC.getContext());
        view.setPlacement(key);
        view.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                maxAdC.setVisibility(View.VISIBLE);
                if (maxAdC.getChildCount() == 0) {
                    maxAdC.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
            }
        });
        view.loadAd();
    }
}
