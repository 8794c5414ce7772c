/*
 * Handles taps for one advert view and reads the view's advert at tap time, so rebinding the view
 * changes what each tap opens.
 */
package common.core.module.ui.adapter.ad;

import android.view.View;

import com.talriria.app.ui.adapter.ad.AdVideoView;

import tracker.report.FailedTrackerCache;
import app.util.AppUtils2;

/**
 * The action button of a video advert opens the advert and sends its click trackers.
 */
public class ActionButtonClickListener implements View.OnClickListener {
    public final AdVideoView view;

    public ActionButtonClickListener(AdVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // A view with no advert bound ignores the tap.
        if (view.advert == null) {
            return;
        }
        AppUtils2.handleAdClick(view.advert);
        String[] clickTrackers = view.advert.getClickTrackers();
        // An advert without click trackers is still opened, but nothing is reported.
        if (clickTrackers != null) {
            FailedTrackerCache.getInstance().reportUrls(clickTrackers);
        }
    }
}
