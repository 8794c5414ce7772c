/*
 * PlacementManager whose placements are AdapterAd pools, each given the plugin id stored here, so
 * every pool this factory builds draws its ads from the same plugin.
 */
package ad.adapter;

import android.content.Context;

import ad.placement.AdPool;
import ad.placement.PlacementManager;

public class AdapterAdFactory extends PlacementManager {
    public String pluginId;

    public AdapterAdFactory(Context context, String pluginId, String placementId, int preloadSize, int cacheValidTime) {
        super(context, placementId, preloadSize, cacheValidTime);
        this.pluginId = pluginId;
    }

    @Override
    public AdPool createPlacement(Context context, String placementId, int preloadSize, int cacheValidTime) {
        // preloadSize and cacheValidTime come from this call's arguments, not from the values
        // given to this factory's constructor.
        return new AdapterAd(context, pluginId, placementId, preloadSize, cacheValidTime);
    }
}
