/*
 * Creates ads through loaders registered under ad type names. It also remembers which type name
 * first produced each ad class, so getAdName can report it later.
 */
package ad.factory;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ad.api.Ad;
import ad.adapter.DelegatingAd;
import app.adloader.GroupAd;
import app.adloader.RewardedVideoManager;

public class AdFactory {
    /**
     * Keyed by ad type; loadAd returns null for an unknown or null type.
     */
    public static Map<String, app.advert.base.AdFactory> loaders = new HashMap<>();
    public static Map<Class<? extends Ad>, String> classNames = new HashMap<>();

    public static Ad loadAd(Context context, String adType, String adUnit, String posId, int adTime) {
        app.advert.base.AdFactory adFactory = null;
        if (adType != null) adFactory = loaders.get(adType);
        if (adFactory != null) {
            Ad ad = adFactory.createAd(context, adUnit, posId, adTime, RewardedVideoManager.getInstance().extras.get(adType));
            // Only the first type seen for a class is kept, so if two loaders return the same
            // class, getAdName reports the earlier type.
            if (ad != null && !classNames.containsKey(ad.getClass())) {
                classNames.put(ad.getClass(), adType);
            }
            return ad;
        }
        return null;
    }

    public static String getAdName(Ad ad) {
        // Unwraps delegates recursively to name the innermost ad. Group ads are named "mediation",
        // and a class never produced by loadAd yields null.
        if (ad instanceof DelegatingAd) {
            return getAdName(((DelegatingAd) ad).delegate);
        } else {
            if (ad instanceof GroupAd) {
                return "mediation";
            }
            String s = classNames.get(ad.getClass());
            return s;
        }
    }
}
