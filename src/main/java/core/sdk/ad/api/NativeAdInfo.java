package core.sdk.ad.api;

import android.view.ViewGroup;

import core.sdk.ad.ui.recycler.AdViewHolder;

/**
 * A native ad as a list shows it: ads of one view type share their views.
 */
public interface NativeAdInfo {
    int getViewType();

    AdViewHolder createViewHolder(ViewGroup parent);
}
