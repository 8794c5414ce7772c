package ad.placement2;

import android.content.Context;

import ad.placement.AdPool;
import ad.placement.PlacementManager;

/**
 * Placement manager of the app's own "sharp" ads. Each placement is a RefreshingAdSlot; its
 * placement config is handed over later through startRefresh.
 */
public class SharpAdPool extends PlacementManager {

    public SharpAdPool(Context context, String placementId, int count, int timeoutSeconds) {
        super(context, placementId, count, timeoutSeconds);
    }

    @Override
    public AdPool createPlacement(Context context, String placementId, int count, int timeoutSeconds) {
        return new RefreshingAdSlot(null, context, placementId, count, timeoutSeconds);
    }
}
