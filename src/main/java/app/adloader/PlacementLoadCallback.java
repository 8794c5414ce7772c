/*
 * Receives the placement config list for a MediationProvider and applies it only when it differs
 * from the list already held. Every outcome clears the owner's pendingRequest so that
 * loadPlacements can issue a new request. For a changed, non-empty list it sorts each placement's
 * SDK group by price and drops the old loaders and placement items. It then copies the first
 * placement's frequency control to the manager's providers, registers each placement, and records
 * the first one as lastPlacement.
 */
package app.adloader;

import app.ad.loader.MediationInterstitialManager;
import app.ad.loader.PriceComparator;
import app.ads.callback.LoadCallback;
import app.ads.frequency.FrequencyControl;
import com.talriria.ad.baseplugin.bean.XbPlacementItem;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;

///////////////////////////////////////////////////////////////////////////////
 // 加载配置的回调
 ///////////////////////////////////////////////////////////////////////////////
public class PlacementLoadCallback implements LoadCallback<XbPlacementItem[]> {
    public final MediationProvider owner;
    public PlacementLoadCallback(MediationProvider owner) {
	this.owner = owner;
    }
    @Override
    public void onSuccess(XbPlacementItem[] placements) {
        // Starts true, so the first config (no stored placements) is always applied, and so is a
        // list whose comparison threw.
        boolean changed = true;
        owner.pendingRequest = null;
        // A null or empty list leaves loaded and the held config untouched; only pendingRequest
        // has been cleared.
        if (placements == null || placements.length <= 0) {
            // 配置错误
            return;
        }
        owner.loaded = true;
        // 根据价格排序. This comes before the comparison, as the stored placements were sorted in
        // place.
        for (XbPlacementItem item : placements) {
            // 排序
            if (item.getSdkGroup() != null) {
                Arrays.sort(item.getSdkGroup(), new PriceComparator(MediationInterstitialManager.getInstance()));
            }
        }
        if (owner.placements != null) {
            try {
                // Both lists go through the same Gson, so equal JSON means no serialized field
                // changed.
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create();
                String newData = gson.toJson(placements);
                String oldData = gson.toJson(owner.placements);

                if (newData.equals(oldData)) {
                    changed = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!changed) {
            return;
        }
        owner.placements = placements;
        // Dropping the cached loaders means loaders built from the old items are not reused for
        // the new config.
        owner.loaders.clear(); // 清空旧的缓存
        owner.placementItems.clear();
        // 更新各提供者的频控配置
        RewardedVideoManager manager = RewardedVideoManager.getInstance();
        // Frequency control comes from the first placement only and is applied to every provider
        // the manager holds, not just the owner; a null value leaves all providers unchanged.
        FrequencyControl frequencyControl = placements[0].getPlacementFrequencyControl();
        if (frequencyControl != null) {
            for (AdLoaderManager provider : manager.providers.values()) {
                if (!frequencyControl.equals(provider.frequencyControl)) {
                    provider.frequencyControl = frequencyControl;
                }
            }
        }

        for (XbPlacementItem item : placements) {
            // If a placement name appears twice, the later item wins in placementItems.
            owner.placementItems.put(item.getXbPlacement(), item);
            owner.addPlacement(item.getXbPlacement());
        }
        owner.lastPlacement = placements[0].getXbPlacement();
    }

    @Override
    public void onError(int errorCode, String message) {
        owner.pendingRequest = null;
    }

    @Override
    public void onCancelled() {
        owner.pendingRequest = null;
    }
}
