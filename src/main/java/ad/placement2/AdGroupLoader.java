/*
 * Loads one placement's ad across its configured sources, either all at once or one after another.
 * Each source gets an AdSourceLoader whose callback updates this group's flags and map. In
 * concurrent mode the group waits until every started source has answered, or until a TimeoutTask
 * fires. It then lets selectBestLoader report one result through callback. Sequential mode walks
 * the sources by index through loadSourceAt.
 */
package ad.placement2;

import android.content.Context;
import android.os.Handler;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import ad.api.Ad;
import ad.api.AdListener;
import ad.placement.EmptyAd;

public class AdGroupLoader implements AdSourceLoader.LoaderListener {
    public Context context;
    public XbPlacementItem placement;
    public Handler handler;
    public String placementId;
    public boolean concurrent, loading, finished, timedOut, destroyed;
    public AdListener callback;
    public List<AdSdkLogGroupInfoItem> logItems;
    public List<AllianceItem> sources;
    /**
     * Keyed by each source's placement string. In concurrent mode a failed source is left as a
     * null value, which the readiness and selection checks skip.
     */
    public HashMap<String, AdSourceLoader> loaderByPlacement;
    public int loadIndex;
    public AdSourceLoader currentLoader;

    public AdGroupLoader(Context context, XbPlacementItem placement) {
        this.context = context;
        this.placement = placement;
        this.placementId = placement.getXbPlacement();
        this.concurrent = placement.isConcurrency();
        this.sources = new ArrayList<>();
        this.loaderByPlacement = new HashMap<>();
        this.logItems = new ArrayList<>();
        if (this.placement.getSdkGroup() != null && this.placement.getSdkGroup().length > 0) {
            this.sources.addAll(Arrays.asList(this.placement.getSdkGroup()));
        }
        // Binds to the constructing thread's Looper, so the group must be built on a thread that
        // has one.
        this.handler = new Handler();
        this.loading = false;
        this.finished = false;
        this.timedOut = false;
        this.destroyed = false;
    }

    /**
     * Keeps the ready loader with the highest price. The first ready loader is taken even at price
     * zero, and ties keep whichever loader the HashMap yields first. Example: ready loaders at 1.5
     * and 2.0 plus an unready one at 3.0 give 2.0.
     */
    public final void selectBestLoader() {
        AdSourceLoader best = null;
        double bestPrice = 0;
        for (AdSourceLoader loader : loaderByPlacement.values()) {
            if (loader != null && loader.isReady()) {
                if (best == null || loader.item.getPrice() > bestPrice) {
                    best = loader;
                    bestPrice = loader.item.getPrice();
                }
            }
        }
        currentLoader = best;
        if (callback != null) {
            if (best != null) {
                callback.onAdLoaded2(best.ad);
            } else {
                callback.onAdError(new EmptyAd(), -1, "concurrency_load_all_error_or_timeout");
            }
        }
    }

    @Override
    public void onAdShown(Ad ad) {
        // Concurrent mode reports the chosen loader's ad, not the one that raised the event, or an
        // EmptyAd if none was chosen.
        if (concurrent) {
            if (callback != null) {
                AdSourceLoader loader = currentLoader;
                if (loader != null) {
                    callback.onAdShown(loader.ad);
                    currentLoader.ad.getPlacementId();
                    currentLoader.ad.getId();
                } else {
                    callback.onAdShown(new EmptyAd());
                }
            }
        } else {
            if (callback != null)
                callback.onAdShown(ad);

            ad.getPlacementId();
            ad.getId();
        }
    }

    @Override
    public void onAdClicked2(Ad ad) {
        if (concurrent) {
            if (callback != null) {
                AdSourceLoader loader = currentLoader;
                if (loader != null) {
                    callback.onAdClicked2(loader.ad);
                    currentLoader.ad.getPlacementId();
                    currentLoader.ad.getId();
                } else {
                    callback.onAdClicked2(new EmptyAd());
                }
            }
        } else {
            if (callback != null)
                callback.onAdClicked2(ad);

            ad.getPlacementId();
            ad.getId();
        }
    }

    /**
     * Left empty because SourceCallback handles load results itself, by casting its owner to this
     * class and driving the group directly.
     */
    @Override
    public void onAdLoaded2(Ad ad) {
    }

    @Override
    public void onAdError(Ad ad, int i, String s) {
    }

    /**
     * 如果是单例加载器会尝试尝试加载第index个广告
     */
    public final void loadSourceAt(int index) {
        if (destroyed) {
            return;
        }
        this.loading = true;
        this.loadIndex = index;
        // A detached loader's late callbacks see a null owner and leave the group alone.
        if (this.currentLoader != null)
            this.currentLoader.owner = null;

        this.currentLoader = new AdSourceLoader(context, sources.get(index), this.placementId);
        this.currentLoader.owner = this;
        this.loaderByPlacement.put(sources.get(index).getPlacement(), this.currentLoader);
        // Set before the ad starts, so a synchronous callback that clears it is not overwritten,
        // and isReady stays false until a result arrives.
        this.currentLoader.loading = true;
        this.currentLoader.ad.markStartTime();
    }

    /**
     * Null entries are skipped, so this is also true for an empty map or when every source failed.
     * In that case selectBestLoader reports the error.
     */
    public final boolean allSourcesReady() {
        if (this.loaderByPlacement == null) {
            return false;
        }
        Collection<AdSourceLoader> loaders = this.loaderByPlacement.values();
        for (AdSourceLoader loader : loaders) {
            if (loader != null)
                if (!loader.isReady()) return false;
        }
        return true;
    }

    /**
     * 记录一个结果
     */
    public final void logResult(AdSourceLoader sourceLoader, Ad ad, boolean isSuc, int code, String msg) {
        AllianceItem sdkItem = sourceLoader.item;
        String source = sdkItem.getSource();
        long endTime = System.currentTimeMillis();
        // Measured from the loader's construction. Example: built at 1000 ms with the result at
        // 3500 ms gives 2500.
        long duration = endTime - sourceLoader.startTime;
        AdSdkLogGroupInfoItem logItem = new AdSdkLogGroupInfoItem();
        AdSdkLogGroupInfoItem.LogAd logAd = new AdSdkLogGroupInfoItem.LogAd();
        logAd.setId(ad.getId());
        logAd.setPlacementId(ad.getPlacementId());
        logAd.setTitle(ad.getAdType());
        logAd.setDesc(ad.getSourceName());
        logAd.setSource(source);
        AdSdkLogGroupInfoItem.Result result = new AdSdkLogGroupInfoItem.Result(isSuc, code, msg, duration);
        logItem.setAd(logAd);
        logItem.setResult(result);
        this.logItems.add(logItem);
    }
}
