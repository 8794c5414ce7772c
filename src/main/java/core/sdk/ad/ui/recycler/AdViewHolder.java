package core.sdk.ad.ui.recycler;

import android.view.View;

import core.sdk.ad.api.NativeAdInfo;

/**
 * The view of one native ad; bind shows an ad in it, reset clears it before it is pooled.
 */
public abstract class AdViewHolder {
    public final View itemView;

    public AdViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void bind(NativeAdInfo adInfo);

    public void reset() {
    }
}
