/*
 * A loader manager that passes its placement id, taken from the adType constructor argument, to
 * each WrappedPlacementAd loader it creates.
 */
package ad.provider;

import android.content.Context;

import app.adloader.AdLoader;
import app.adloader.AdLoaderManager;

public class PlacementAd extends AdLoaderManager {

    public String placementId;

    public PlacementAd(Context context, String adType) {
        super(context);
        placementId = adType;

    }

    @Override
    public AdLoader createLoader(Context context, String adUnit) {
        return new WrappedPlacementAd(context, placementId, adUnit);
    }
}
