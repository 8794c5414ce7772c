package lib.app.common.alliance.render;

import android.view.View;
import android.view.ViewGroup;

import lib.app.common.ad.AllianceAd;

/**
 * Gives the view of a loaded alliance ad for a container; an ad without a view gives null.
 */
public class AdRenderer {
    public static AdRenderer instance;

    public static synchronized AdRenderer getInstance() {
        if (instance == null) {
            instance = new AdRenderer();
        }
        return instance;
    }

    public View createView(ViewGroup parent, AllianceAd ad, int style) {
        if (ad == null || !ad.loaded || ad.adView == null) {
            return null;
        }
        View view = ad.adView;
        if (view.getParent() instanceof ViewGroup && view.getParent() != parent) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void bindView(View view, AllianceAd ad) {
        view.setTag(ad);
    }
}
