package lib.app.feature.ad.holder;

import com.talriria.app.net.bean.ContentBean;

import lib.app.common.ad.AllianceAd;

/**
 * An alliance ad together with the item it belongs to. The ad's load results go to listener,
 * which may be set after the holder is made.
 */
public class AdHolder {
    public final ContentBean news;
    public final AllianceAd ad;
    public AllianceAd.Listener listener;

    public AdHolder(ContentBean news, AllianceAd ad) {
        this.news = news;
        this.ad = ad;
        ad.listener = new AllianceAd.Listener() {
            @Override
            public void onAdLoaded(AllianceAd loadedAd) {
                if (listener != null) {
                    listener.onAdLoaded(loadedAd);
                }
            }

            @Override
            public void onAdFailed(AllianceAd failedAd, String error) {
                if (listener != null) {
                    listener.onAdFailed(failedAd, error);
                }
            }
        };
    }
}
