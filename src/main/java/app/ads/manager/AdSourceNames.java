/*
 * Static registries of ad factories by source name and of source names by ad class; getSourceName
 * resolves an ad's source.
 */
package app.ads.manager;

import java.util.HashMap;
import java.util.Map;

import ad.api.Ad;
import ad.base.AdFactory;
import app.ad.loader.MediationAd;

/**
 * 广告源名称表
 */
public class AdSourceNames {
    /**
     * 每个广告源对应的广告构造器
     */
    public static Map<String, AdFactory> managers = new HashMap<>();
    /**
     * 已知的广告类型对应的广告源名称，key是广告类
     */
    public static Map<Class<? extends Ad>, String> sourceNames = new HashMap<>();

    public static String getSourceName(Ad ad) {
        if (ad instanceof MediationAd) {
            return "mediation";
        }
        // The lookup matches the exact runtime class, so a subclass missing from the table yields
        // null.
        return sourceNames.get(ad.getClass());
    }
}
