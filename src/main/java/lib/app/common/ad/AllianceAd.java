package lib.app.common.ad;

import android.content.Context;
import android.view.View;

/**
 * A native ad of one ad network ("alliance" source) for one placement. A network's ad fills
 * adView and reports onAdLoaded; this base has no network behind it, so its load reports no fill.
 */
public class AllianceAd {
    public final Context context;
    public final String source;
    public final String placement;
    public Listener listener;
    public boolean loaded;
    public View adView;

    public AllianceAd(Context context, String source, String placement) {
        this.context = context;
        this.source = source;
        this.placement = placement;
    }

    public void load() {
        loaded = false;
        if (listener != null) {
            listener.onAdFailed(this, "no fill");
        }
    }

    public interface Listener {
        void onAdLoaded(AllianceAd ad);

        void onAdFailed(AllianceAd ad, String error);
    }
}
