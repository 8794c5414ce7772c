/*
 * A loader that builds each ad through AdFactory.loadAd, using its placement id as the ad type,
 * with no position id and an ad time of zero.
 */
package ad.provider;

import android.content.Context;

import ad.adapter.DelegatingAd;
import ad.api.Ad;
import ad.factory.AdFactory;
import app.adloader.AdLoader;

public class WrappedPlacementAd extends AdLoader {

    public String placementId;

    public WrappedPlacementAd(Context context, String placementId, String adUnit) {
        super(context, adUnit);
        this.placementId = placementId;
    }

    @Override
    public Ad createAd(Context context, String adUnit) {
        // The result is wrapped even when loadAd returns null for an unregistered placement id.
        return new DelegatingAd(AdFactory.loadAd(context, placementId, adUnit, null, 0));
    }
}
