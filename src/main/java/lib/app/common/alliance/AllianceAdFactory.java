package lib.app.common.alliance;

import android.content.Context;

import lib.app.common.ad.AllianceAd;

public class AllianceAdFactory {

    /**
     * The ad of a registered source comes from that source's loader; any other source gets a
     * plain ad.
     */
    public static AllianceAd create(Context context, String source, String placement) {
        AllianceSource allianceSource = AllianceManager.getInstance().sources.get(source);
        if (allianceSource != null) {
            AllianceLoader loader = allianceSource.createLoader(context, placement, allianceSource.appId, allianceSource.appKey);
            loader.config = allianceSource.config;
            return loader.loadAd(context, placement);
        }
        return new AllianceAd(context, source, placement);
    }
}
