/*
 * Hosts one native ad view inside a FrameLayout item of a RecyclerView. show reuses the current ad
 * view when AdViewManager allows it; otherwise it recycles that view and asks the manager to
 * create a new one. It then binds the ad data to whichever view results. recycle detaches the ad
 * view and returns its AdViewHolder to the manager's shared pool, keyed by item type.
 */
package com.talriria.ad.nativead.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import core.sdk.ad.api.NativeAdInfo;
import core.sdk.ad.ui.recycler.AdViewHolder;
import core.sdk.ad.ui.recycler.AdViewManager;
import core.sdk.ad.ui.recycler.AdViewPool;

public class NativeAdRecyclerViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "NativeAdRecyclerViewHolder";

    /**
     * This is the FrameLayout passed to the constructor as the item view, so the cast always
     * holds.
     */
    private FrameLayout mContainer = (FrameLayout) itemView;
    private View mAdView;

    public NativeAdRecyclerViewHolder(Context context) {
        super(new FrameLayout(context));
    }

    public void show(NativeAdInfo adInfo, int position) {
        if (mAdView != null) {
            AdViewManager.canReuse(mAdView, adInfo, position);
        }

        // A new view is made when there is none, or when the manager rejects reuse for this ad and
        // position. The old view is recycled first, so the container holds at most one ad view.
        if (mAdView == null || !AdViewManager.canReuse(mAdView, adInfo, position)) {
            recycle();
            mAdView = AdViewManager.getInstance().createAdView(mContainer, adInfo, position);
            if (mAdView != null) {
                // The ad view fills the container's width and wraps its content's height.
                mContainer.addView(mAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        if (mAdView != null) {
            AdViewManager.getInstance().bindAdView(mAdView, adInfo);
        }
    }

    /**
     * Also called from show before a replacement is created. With no ad view it only clears the
     * container.
     */
    public void recycle() {
        mContainer.removeAllViews();
        if (mAdView != null) {
            ViewParent parent = mAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mAdView);
            }

            AdViewManager manager = AdViewManager.getInstance();
            View view = mAdView;
            if (view != null) {
                ViewParent parent2 = view.getParent();
                // A view that still has a parent is not pooled.
                if (parent2 != null) {
                    String s = "putRecycledView error, view has parent: " + parent2;
                } else {
                    // The holder and item type are read from the view's tags under two resource
                    // ids. Views lacking either are dropped instead of pooled.
                    Object holder = view.getTag(2131231491);
                    Object itemType = view.getTag(2131231492);
                    if (holder instanceof AdViewHolder && itemType instanceof Integer) {
                        int type = ((Integer)itemType).intValue();
                        AdViewHolder holder2 = (AdViewHolder) holder;
                        holder2.reset();
                        AdViewPool recycled = manager.viewPool;
                        // Creates the per-type scrap entry on first use. The reset holder is added
                        // only while that list is below maxScrap, so surplus holders are dropped.
                        AdViewPool.ScrapData caches = recycled.scrapData.get(type);
                        if (caches == null) {
                            caches = new AdViewPool.ScrapData();
                            recycled.scrapData.put(type, caches);
                        }
                        ArrayList<AdViewHolder> cache = caches.holders;
                        int maxRecycled = recycled.scrapData.get(type).maxScrap;
                        if (maxRecycled > cache.size()) {
                            cache.add(holder2);
                        }
                    }
                }
            }
            // Cleared in every case, so the next show creates or reuses a view from scratch.
            mAdView = null;
        }
    }

}
