/*
 * Wraps one configured source: it builds the source's ad through AdRegistry, listens with
 * SourceCallback and passes each outcome to the owning group. A null owner detaches the loader,
 * after which every callback only clears loading. The owner must be an AdGroupLoader, because load
 * results are cast to that class.
 */
package ad.placement2;

import android.content.Context;

import com.talriria.ad.baseplugin.bean.AllianceItem;

import ad.api.Ad;
import ad.api.AdListener;
import ad.placement.AdRegistry;

public class AdSourceLoader {
    public long startTime;
    /**
     * 是不是正在加载中
     */
    public boolean loading;
    public AllianceItem item;
    public Ad ad;
    public AdSourceLoader.LoaderListener owner;
    public AdSourceLoader(Context context, AllianceItem item, String groupPlacementId) {
        this.item = item;
        // Mintegral sources are created with the item's own real placement; every other source
        // gets the group's placement id.
        if (item != null && "mintegral".equals(item.getSource())) {
            this.ad = AdRegistry.create(context, item.getSource(), item.getPlacement(), item.getPlacementReal());
        }else {
            this.ad = AdRegistry.create(context, item.getSource(), item.getPlacement(), groupPlacementId);
        }
        ad.setListener(new SourceCallback());
        // Marks construction; logResult, the slot's 30-second check and isExpired all measure from
        // it.
        this.startTime = System.currentTimeMillis();
        this.loading = false;
    }

    public boolean isReady() {
        return !loading && this.ad.isLoaded();
    }
    public interface LoaderListener extends AdListener {
    }

    public class SourceCallback implements AdListener {
        @Override
        public void onAdLoaded2(Ad ad) {
            loading = false;
            if (owner != null) {
                String placement = item.getPlacement();
                AdGroupLoader group = (AdGroupLoader) owner;
                group.logResult(AdSourceLoader.this, ad, true, 0, "");
                // In concurrent mode a success finishes the group only once no started source is
                // still pending and the timeout has not fired. After a timeout the success is only
                // logged.
                if (group.concurrent) {
                    if (!group.timedOut && group.allSourcesReady()) {
                        group.handler.removeMessages(0);
                        group.loading = false;
                        group.finished = true;
                        group.selectBestLoader();
                    }
                } else {
                    // Sequential mode finishes on the first success and passes the source ad
                    // straight to the callback.
                    group.loading = false;
                    group.finished = true;
                    if (group.callback != null) {
                        group.callback.onAdLoaded2(ad);
                    }
                }
            }
        }

        @Override
        public void onAdShown(Ad ad) {
            loading = false;
            if (owner != null) {
                owner.onAdShown(ad);
            }
        }

        @Override
        public void onAdClicked2(Ad ad) {
            loading = false;
            if (owner != null) {
                owner.onAdClicked2(ad);
            }
        }
        @Override
        public void onAdError(Ad ad, int i, String s) {
            loading = false;
            if (owner != null) {
                String placement = item.getPlacement();
                AdGroupLoader group = (AdGroupLoader) owner;
                ad.setListener(null);
                group.logResult(AdSourceLoader.this, ad, false, i, s);
                ad.destroy();
                if (group.concurrent) {
                    if (!group.timedOut) {
                        // A null entry lets allSourcesReady and selectBestLoader ignore this
                        // source, so the last source to answer can still complete the group.
                        group.loaderByPlacement.put(placement, null);
                        if (group.allSourcesReady()) {
                            group.handler.removeMessages(0);
                            group.loading = false;
                            group.finished = true;
                            group.selectBestLoader();
                        }
                    }
                } else {
                    // Sequential fallback example with three sources: a failure at index 1 loads
                    // index 2. A failure at index 2 gives 3, which is past the end, so the group
                    // stops with this failure's code and message. timedOut is set so markStartTime
                    // will not restart it.
                    int next = group.loadIndex + 1;
                    if (next >= 0 && next < group.sources.size()) {
                        group.loadSourceAt(next);
                    } else {
                        group.loading = false;
                        group.timedOut = true;
                        if (group.callback != null) {
                            group.callback.onAdError(ad, i, s);
                        }
                    }
                }
            }
        }
    }
}
