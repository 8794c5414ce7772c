/*
 * Ties one alliance ad load to a details view: both callbacks record loadDuration, then act only
 * if the view's currentAd still wraps the very ad that reported, so an ad that finishes after
 * being replaced changes nothing.
 */
package lib.app.feature.details.listener;

import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ad.AdvertBean;
import com.talriria.app.ui.details.ContentDetailsView;

import lib.app.common.ad.AllianceAd;

/**
 * Shows the details page's alliance ad once it has loaded, if the page still waits for that ad.
 */
public class DetailsAdListener implements AllianceAd.Listener {
    public final ContentDetailsView view;
    public final ContentBean news;
    public final long startTime;
    public final AdvertBean advert;
    public long loadDuration;

    public DetailsAdListener(ContentDetailsView view, ContentBean news, long startTime, AdvertBean advert) {
        this.view = view;
        this.news = news;
        this.startTime = startTime;
        this.advert = advert;
    }

    @Override
    public void onAdLoaded(AllianceAd ad) {
        // Milliseconds since the load began; for example, startTime 1000 and a current time of
        // 1450 give 450.
        loadDuration = System.currentTimeMillis() - startTime;
        // Reference equality: a newer holder with another ad makes this call do nothing.
        if (view.currentAd != null && view.currentAd.ad == ad) {
            view.showAdView(view.currentAd);
        }
    }

    @Override
    public void onAdFailed(AllianceAd ad, String error) {
        loadDuration = System.currentTimeMillis() - startTime;
        if (view.currentAd != null && view.currentAd.ad == ad) {
            // Clearing currentAd marks the page as no longer waiting for this ad.
            view.currentAd = null;
        }
    }
}
