package ad.provider;

import android.content.Context;

import app.adloader.AdLoaderManager;

/**
 * Serves the placements of one ad network: each placement's loader asks AdFactory for an ad of
 * that network.
 */
public class NetworkProvider extends AdLoaderManager {

    public final String network;

    public NetworkProvider(Context context, String network) {
        super(context);
        this.network = network;
    }

    @Override
    public WrappedPlacementAd createLoader(Context context, String placement) {
        return new WrappedPlacementAd(context, network, placement);
    }
}
