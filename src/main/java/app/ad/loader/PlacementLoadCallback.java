/*
 * Receives the placement config fetched for the interstitial manager and turns it into placement
 * loaders. Every outcome clears the manager's pending request so that another fetch can start. On
 * non-empty data it sorts each placement's groups by price and compares the result with the stored
 * config through Gson JSON. Only when the two differ does it destroy the old loaders' ads and
 * rebuild one loader per distinct placement id, each wired to the manager's dispatcher, then set
 * the default placement from the first entry.
 */
package app.ad.loader;

import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.text.TextUtils;

import java.util.Arrays;

import app.ads.callback.LoadCallback;

public class PlacementLoadCallback implements LoadCallback<XbPlacementItem[]> {

    public final MediationInterstitialManager manager;

    /**
     * @param manager 广告管理器的实例引用
     */
    public PlacementLoadCallback(MediationInterstitialManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(XbPlacementItem[] data) {
        manager.adLoader = null;
        // Null or empty data leaves the current config, the loaders and hasData untouched.
        if (data == null || data.length <= 0) {
            return;
        }
        manager.hasData = true;
        // Stored placements were sorted in place, so sort the new data the same way before comparing.
        for (XbPlacementItem placementItem : data) {
            Arrays.sort(placementItem.getSdkGroup(), new PriceComparator(manager));
        }
        boolean changed = true;
        if (manager.placements != null) {
            try {
                // 比较序列化后的数据
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
                String newData = gson.toJson(data);
                String oldData = gson.toJson(manager.placements);
                if (newData.equals(oldData)) {
                    changed = false;
                }
            } catch (Exception e) {
                // If serialisation throws, changed stays true and everything is rebuilt.
                e.printStackTrace();
            }
        }
        if (changed) {
            manager.placements = data;
            // Every loader is discarded and rebuilt; registered listeners stay. The old loaders' ads
            // are destroyed with them, except one on screen, which its dismissal destroys.
            for (PlacementAdLoader old : manager.ads.values()) {
                // The listener is cleared before destroy, so nothing the old ad reports afterwards
                // goes through the dispatcher.
                if (old.placementAd != null && !old.shown) {
                    old.placementAd.listener = null;
                    old.placementAd.destroy();
                }
            }
            manager.ads.clear();
            if (data.length > 0) {
                for (XbPlacementItem placementItem : data) {
                    String placement = placementItem.getXbPlacement();
                    // A blank id, or an id already used by an earlier entry, is skipped, so the
                    // first entry for an id wins.
                    if (TextUtils.isEmpty(placement) || manager.ads.containsKey(placement)) {
                        continue;
                    }
                    PlacementAdLoader placementAd = new PlacementAdLoader(manager.context, placement, placementItem);
                    placementAd.listener = manager.dispatcher;
                    manager.ads.put(placement, placementAd);
                    manager.showPlacement(placement);
                }
                // data[0] is used even if its id was blank and it therefore got no loader.
                manager.defaultPlacement = data[0].getXbPlacement();
            }
        }
    }

    @Override
    public void onCancelled() {
        manager.adLoader = null;
    }

    @Override
    public void onError(int errorCode, String message) {
        manager.adLoader = null;
    }
}
