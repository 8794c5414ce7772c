/*
 * Maps loader names to AdLoader factories, and ad classes back to those names. create looks up the
 * loader for a name, passes it that name's config from AppAdManager, and records the produced ad's
 * class on first sight. nameOf unwraps delegating ads, reports every PlacementAd as "sharp", and
 * otherwise uses that recorded class name.
 */
package ad.placement;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import ad.adapter.DelegatingAd;
import ad.api.Ad;
import ad.placement2.PlacementAd;
import app.advert.loader.AdLoader;

public class AdRegistry {

    public static Map<String, AdLoader> factories = new HashMap<>();

    public static Map<Class<? extends Ad>, String> classNames = new HashMap<>();


    public static String nameOf(Ad ad) {
        String name = null;
        if (ad instanceof DelegatingAd) {
            // Recurses through delegates until it reaches a non-delegating ad.
            return nameOf(((DelegatingAd) ad).delegate);
        } else if (ad instanceof PlacementAd) {
            return "sharp";
        }

        // Null for any class never produced by create.
        name = classNames.get(ad.getClass());
        return name;
    }

    /**
     * A null name, an unknown loader or a null result yields an EmptyAd instead of null.
     */
    public static Ad create(Context context, String name, String placementId, String adId) {
        if (name == null) {
            return new EmptyAd();
        }

        AdLoader factory = factories.get(name);

        if (factory == null) {
            return new EmptyAd();
        }
        // AppAdManager.getInstance throws unless the manager's instance has been set.
        Ad ad = factory.loadAd(context, placementId, adId, AppAdManager.getInstance().placementConfigs.get(name));

        if (ad != null) {
            if (!classNames.containsKey(ad.getClass())) {
                classNames.put(ad.getClass(), name);
            }

            return ad;
        } else {
            return new EmptyAd();
        }
    }
}
