/*
 * Pool for one placement whose ads come from AdRegistry using the plugin id kept here; pool
 * settings pass unchanged to AdPool.
 */
package ad.adapter;

import android.content.Context;

import ad.api.Ad;
import ad.placement.AdPool;
import ad.placement.AdRegistry;

/**
 * 这里的广告没有实际的处理过程，只是进行创建，供后续使用
 */
public class AdapterAd extends AdPool {
    public String pluginId;

    public AdapterAd(Context context, String pluginId, String placementId, int preloadSize, int cacheValidTime) {
        super(context, placementId, preloadSize, cacheValidTime);
        this.pluginId = pluginId;
    }

    @Override
    public Ad createAd(Context context, String placementId) {
        // Each call asks the registry anew and wraps the result, so the pool holds DelegatingAd
        // instances.
        return new DelegatingAd(AdRegistry.create(context, pluginId, placementId, ""));
    }
}
