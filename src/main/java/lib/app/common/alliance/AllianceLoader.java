package lib.app.common.alliance;

import android.content.Context;

import java.util.Map;

import lib.app.common.ad.AllianceAd;

/**
 * Makes the ads of one source; the ad is loaded by its own load().
 */
public class AllianceLoader {
    public final String source;
    public final String appId;
    public final String appKey;
    public Map<String, String> config;

    public AllianceLoader(String source, String appId, String appKey) {
        this.source = source;
        this.appId = appId;
        this.appKey = appKey;
    }

    public AllianceAd loadAd(Context context, String placement) {
        return new AllianceAd(context, source, placement);
    }
}
