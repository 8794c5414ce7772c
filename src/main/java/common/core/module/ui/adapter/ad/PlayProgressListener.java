package common.core.module.ui.adapter.ad;

import com.talriria.app.ui.adapter.ad.AdVideoView;

/**
 * Ties the progress timer of a video advert to the view whose progress it shows.
 */
public class PlayProgressListener implements AdVideoView.ProgressTimer.ProgressListener {
    public final AdVideoView view;

    public PlayProgressListener(AdVideoView view) {
        this.view = view;
    }
}
