/*
 * Presents a whole placement as one Ad backed by an AdGroupLoader. markStartTime starts the group,
 * either loading every source in parallel under a timeout or one source at a time. The group
 * reports through forwarder, which re-raises each event with this wrapper in place of the source
 * ad. The id, type, source-name and readiness getters read the group's currentLoader and return
 * placeholders until a source has been chosen.
 */
package ad.placement2;

import android.content.Context;
import android.os.Handler;

import com.talriria.ad.baseplugin.bean.AdSdkLogGroupInfoItem;
import com.talriria.ad.baseplugin.bean.AllianceItem;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;

import java.util.List;
import java.util.UUID;

import ad.api.Ad;
import ad.api.AdListener;
import ad.placement.EmptyAd;

public class PlacementAd implements Ad {
    public String tempId;
    public AdGroupLoader group;
    public AdListener listener;
    public AdListener forwarder = new AdListener() {
        @Override
        public void onAdShown(Ad ad) {
            if (listener != null)
                listener.onAdShown(PlacementAd.this);
        }

        @Override
        public void onAdClicked2(Ad ad) {
            if (listener != null)
                listener.onAdClicked2(PlacementAd.this);
        }

        @Override
        public void onAdLoaded2(Ad ad) {
            if (listener != null)
                listener.onAdLoaded2(PlacementAd.this);
        }

        @Override
        public void onAdError(Ad ad, int code, String msg) {
            if (listener != null)
                listener.onAdError(PlacementAd.this, code, msg);
        }
    };

    public PlacementAd(Context context, XbPlacementItem placement) {
        this.group = new AdGroupLoader(context, placement);
        this.tempId = "temp_" + UUID.randomUUID().toString();
        this.group.callback = forwarder;
    }

    @Override
    public void destroy() {
        // Cleared first so nothing reaches the outside listener during teardown; destroyed stops
        // any further sequential fallback.
        listener = null;
        AdGroupLoader groupLoader = group;
        groupLoader.destroyed = true;
        for (AdSourceLoader sourceLoader : groupLoader.loaderByPlacement.values()) {
            if (sourceLoader != null) {
                // Detached loaders ignore later callbacks from their ads.
                sourceLoader.owner = null;
                Ad ad = sourceLoader.ad;
                if (ad != null)
                    ad.destroy();
            }
        }
        // A null token removes every pending callback and message, including a scheduled
        // TimeoutTask.
        Handler handler = groupLoader.handler;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getId() {
        // Falls back to tempId when nothing is chosen or when the chosen ad has no id.
        AdSourceLoader loader = group.currentLoader;
        if (loader != null) {
            String id = loader.ad.getId();
            if (id != null) return id;
        }
        return tempId;
    }

    @Override
    public boolean isLoaded() {
        // In concurrent mode currentLoader stays null until selectBestLoader runs, so this is
        // false until a result is chosen.
        AdSourceLoader loader = group.currentLoader;
        return loader != null && loader.isReady();
    }

    @Override
    public boolean isExpired() {
        Ad current = getCurrentAd();
        // && binds before ||: the ad counts as expired if the chosen ad says so, or if its loader
        // is older than cacheValidTime seconds. Example: a cacheValidTime of 1800 expires any
        // loader older than 1,800,000 ms.
        return current != null && current.isExpired() || (group.currentLoader != null && (System.currentTimeMillis() - group.currentLoader.startTime > group.currentLoader.item.getCacheValidTime() * 1000));
    }

    @Override
    public AdSdkLogGroupInfoItem[] getLogGroups() {
        List<AdSdkLogGroupInfoItem> logs = group.logItems;
        // Returns a fresh array, so log entries added later do not appear in it.
        return logs.toArray(new AdSdkLogGroupInfoItem[0]);
    }

    @Override
    public void markStartTime() {
        AdGroupLoader groupLoader = group;
        // These flags let loading start only once. An empty source list reports error 1004 without
        // setting any flag, so each call reports it again.
        if (!groupLoader.loading && !groupLoader.finished && !groupLoader.timedOut) {
            if (groupLoader.sources.size() < 1) {
                if (groupLoader.callback != null)
                    groupLoader.callback.onAdError(new EmptyAd(), 1004, "ad not available");
            } else {
                int i = 0;
                if (groupLoader.concurrent) {
                    if (groupLoader.sources != null || !groupLoader.destroyed) {
                        groupLoader.loading = true;
                        // Every loader is registered before any of them starts, so a source that
                        // answers early cannot find allSourcesReady true over a partial map.
                        // Sources that share a placement string keep only the later loader, and
                        // only map entries are started.
                        for (; i < groupLoader.sources.size(); i++) {
                            AdSourceLoader sourceLoader = new AdSourceLoader(groupLoader.context, groupLoader.sources.get(i), groupLoader.placementId);
                            sourceLoader.owner = groupLoader;
                            groupLoader.loaderByPlacement.put(groupLoader.sources.get(i).getPlacement(), sourceLoader);
                        }
                        // configured timeout in seconds when above 5, otherwise 15 seconds
                        int timeout = groupLoader.placement.getConcurrentReqTimeout() > 5 ? groupLoader.placement.getConcurrentReqTimeout() * 1000
                                : 15000;
                        // Example: a configured 8 gives 8000 ms, while 5 or less gives 15000 ms.
                        groupLoader.handler.postDelayed(new TimeoutTask(groupLoader), timeout);
                        for (AdSourceLoader sourceLoader : groupLoader.loaderByPlacement.values()) {
                            sourceLoader.loading = true;
                            sourceLoader.ad.markStartTime();
                        }
                    }
                } else {
                    groupLoader.loadSourceAt(0);
                }
            }
        }
    }

    public Ad getCurrentAd() {
        AdSourceLoader loader = group.currentLoader;
        return loader == null ? null : loader.ad;
    }

    @Override
    public String getSourceName() {
        AdSourceLoader loader = group.currentLoader;
        return loader == null ? "" : loader.ad.getSourceName();
    }

    @Override
    public String getAdType() {
        AdSourceLoader loader = group.currentLoader;
        return loader == null ? "" : loader.ad.getAdType();
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public String getPlacementId() {
        return group.placementId;
    }

    @Override
    public void show() {

    }

    /**
     * 用以外部设置回调
     */
    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }
}
