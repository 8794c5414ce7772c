/*
 * Keeps one loader per placement and fans every ad event out to the callbacks registered under the
 * ad's placement id. addPlacement makes the manager the parentListener of each loader it creates,
 * so all loader events arrive here. Here they are translated into AdCallback calls: shown becomes
 * onFill, onAdClicked2 becomes onExpire, and loaded becomes onShow for the first callback only.
 * Nothing is delivered for a placement that has no entry in listeners. Subclasses supply
 * createLoader.
 */
package app.adloader;

import android.content.Context;
import android.text.TextUtils;

import ad.api.Ad;
import app.advert.base.AdCallback;
import app.advert.base.AdLoadListener;
import app.ads.frequency.FrequencyControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AdLoaderManager<T extends Ad, P extends AdLoader<T>> implements AdLoadListener {
    public Context context;
    /**
     * Placement to loader; addPlacement refuses duplicates, so each placement has one loader.
     */
    public Map<String, P> loaders = new HashMap<>();
    /**
     * Placement to its ordered callbacks; the order decides who receives onShow in dispatchLoaded.
     */
    public Map<String, List<AdCallback>> listeners = new HashMap<>();

    public FrequencyControl frequencyControl;

    public abstract P createLoader(Context context, String placement);

    public AdLoaderManager(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(Ad ad) {
        String placement = ad.getPlacementId();
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                AdCallback listener = listeners.get(i);
                listener.onClick(ad);
            }
        }
    }

    @Override
    public void onAdShown(Ad ad) {
        String placement = ad.getPlacementId();
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                AdCallback listener = listeners.get(i);
                // A shown ad is reported to callbacks as onFill.
                listener.onFill(ad);
            }
        }
    }

    @Override
    public void onAdClicked2(Ad ad) {
        String placement = ad.getPlacementId();
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                AdCallback listener = listeners.get(i);
                // onAdClicked2 is reported to callbacks as onExpire.
                listener.onExpire(ad);
            }
        }
    }

    /**
     * Delivers a loaded ad only when the placement has both callbacks and a loader. With three
     * callbacks, index 0 gets onShow(ad), and indexes 1 and 2 each get onError(0, null).
     */
    public final void dispatchLoaded(String placement, Ad ad) {
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners == null) {
            return;
        }

        P loader = loaders.get(placement);
        if (loader == null) {
            return;
        }

        String str = listeners.toString();

        for (int i = 0; i < listeners.size(); i++) {
            AdCallback listener = listeners.get(i);
            if (i == 0) {
                listener.onShow(ad);
            } else {
                listener.onError(0, null);
            }
        }
    }

    @Override
    public void onAdLoaded2(Ad ad) {
        String placement = ad.getPlacementId();
        dispatchLoaded(placement, ad);
    }

    @Override
    public void onAdError(Ad ad, int code, String message) {
        String placement = ad.getPlacementId();
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                AdCallback listener = listeners.get(i);
                listener.onError(code, message);
            }
        }
    }

    @Override
    public void onClose(Ad ad) {
        String placement = ad.getPlacementId();
        List<AdCallback> listeners = this.listeners.get(placement);
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                AdCallback listener = listeners.get(i);
                listener.onClose(ad);
            }
        }
    }

    public boolean addPlacement(String placement) {
        // Returns false for an empty or already registered placement, and also when createLoader
        // yields null.
        if (!TextUtils.isEmpty(placement) && !loaders.containsKey(placement)) {
            P loader = createLoader(context, placement);
            if (loader == null) {
                return false;
            }

            // Set before ensureLoaded, so events from the first load already reach this manager.
            loader.parentListener = this;

            String str = String.valueOf(frequencyControl);
            loaders.put(placement, loader);
            // Starts the first ad for the new placement immediately.
            loader.ensureLoaded();

            return true;
        } else {
            return false;
        }
    }
}
