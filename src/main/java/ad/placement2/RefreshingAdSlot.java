/*
 * Pool of PlacementAd objects for one placement that evicts stale ads and refills itself on a
 * repeating schedule. startRefresh stores the placement that createAd uses and replaces any
 * earlier schedule. Each tick reaches the slot only through a weak reference.
 */
package ad.placement2;

import android.content.Context;

import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import u165.u620_2;

import u1ad.u781_2;

import ad.api.Ad;
import ad.placement.AdPool;

public class RefreshingAdSlot extends AdPool {

    public XbPlacementItem placement;
    public u620_2 refreshSubscription;

    public RefreshingAdSlot(XbPlacementItem placement, Context context, String groupPlacementId, int checkInterval, int fillInterval) {
        super(context, groupPlacementId, checkInterval, fillInterval);
        startRefresh(placement);
    }

    @Override
    public void evictExpired() {
        // Ads are collected first and removed after the loop, so the pool list is not changed
        // while it is walked. Every entry must be a PlacementAd.
        ArrayList<PlacementAd> marked = new ArrayList<>();
        for (int i = ads.size() - 1; i >= 0; i--) {
            PlacementAd ad = (PlacementAd) ads.get(i);
            if (!ad.isLoaded()) {
                AdSourceLoader loader = ad.group.currentLoader;
                // a source still not ready 30 seconds after it was created is dropped
                if (loader != null && System.currentTimeMillis() - loader.startTime > 30000L) {
                    marked.add(ad);
                    Long created = (Long) this.createTimes.get(ad);
                    if (created != null) {
                        long now = System.currentTimeMillis();
                        long age = now - created;
                    }
                    continue;
                }
            }
            // An unloaded ad with no chosen loader reaches this point with isExpired false, so an
            // unfinished concurrent load is kept.
            if (ad.isExpired()) {
                marked.add(ad);
            }
        }
        for (PlacementAd ad : marked) {
            removeAd(ad);
            ad.setListener(null);
            ad.destroy();
        }
    }


    @Override
    public Ad createAd(Context context, String placementId) {
        return new PlacementAd(context, placement);
    }

    public void startRefresh(XbPlacementItem placement) {
        this.placement = placement;
        long interval;
        // The interval is in seconds: a refresh cooldown above 60 is used as it is, otherwise 600.
        // Example: 120 gives 120, and 45 gives 600.
        if (placement != null && placement.getRefreshCd() > 60) {
            interval = placement.getRefreshCd();
        } else {
            interval = 600L;
        }
        // Disposing the earlier subscription keeps a single schedule when this method is called
        // again.
        if (refreshSubscription != null && !refreshSubscription.isDisposed()) {
            refreshSubscription.dispose();
        }
        refreshSubscription = u781_2.֏(interval, interval, TimeUnit.SECONDS).ބ(u550.u37f_2.Ϳ()).އ(
                new WeakRefreshConsumer(this),
                u196.u37f_2.ԫ,
                u196.u37f_2.ԩ,
                u196.u37f_2.Ԫ);
    }

    public static class WeakRefreshConsumer implements u166.u52a {
        /**
         * Weak so the schedule does not keep a discarded slot alive; once the slot is collected,
         * ticks do nothing.
         */
        public WeakReference<RefreshingAdSlot> ownerRef;

        public WeakRefreshConsumer(RefreshingAdSlot adSlot) {
            ownerRef = new WeakReference<>(adSlot);
        }

        @Override
        public void accept(Object tick) throws Exception {
            RefreshingAdSlot slot = ownerRef.get();
            if (slot != null) {
                // Eviction runs first, so fillPool sees the pool without the dropped ads.
                slot.evictExpired();
                slot.fillPool();
            }
        }
    }
}
