package core.sdk.ad.ui.recycler;

import android.view.View;
import android.view.ViewGroup;

import core.sdk.ad.api.NativeAdInfo;

/**
 * Makes, binds and reuses the views of native ads. Each view carries its holder and view type as
 * tags, so a list can hand it back to the pool.
 */
public class AdViewManager {
    public static final int TAG_HOLDER = 2131231491;
    public static final int TAG_ITEM_TYPE = 2131231492;

    public static AdViewManager instance;

    public final AdViewPool viewPool = new AdViewPool();

    public static synchronized AdViewManager getInstance() {
        if (instance == null) {
            instance = new AdViewManager();
        }
        return instance;
    }

    /**
     * A view can show the ad when it was made for the same view type.
     */
    public static boolean canReuse(View view, NativeAdInfo adInfo, int position) {
        if (view == null || adInfo == null) {
            return false;
        }
        Object type = view.getTag(TAG_ITEM_TYPE);
        return type instanceof Integer && (Integer) type == adInfo.getViewType();
    }

    public View createAdView(ViewGroup parent, NativeAdInfo adInfo, int position) {
        if (adInfo == null) {
            return null;
        }
        int type = adInfo.getViewType();
        AdViewHolder holder = viewPool.get(type);
        if (holder == null) {
            holder = adInfo.createViewHolder(parent);
        }
        if (holder == null) {
            return null;
        }
        holder.itemView.setTag(TAG_HOLDER, holder);
        holder.itemView.setTag(TAG_ITEM_TYPE, type);
        return holder.itemView;
    }

    public void bindAdView(View view, NativeAdInfo adInfo) {
        Object holder = view.getTag(TAG_HOLDER);
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind(adInfo);
        }
    }
}
