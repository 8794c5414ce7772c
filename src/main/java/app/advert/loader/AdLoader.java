/*
 * Loads an ad for an app id and token, with optional extras.
 */
package app.advert.loader;

import android.content.Context;

import java.util.Map;

import ad.api.Ad;

/**
 * 广告加载的接口
 *
 */
public interface AdLoader {
    public Ad loadAd(Context context, String appId, String token, Map<String, String> extras);

}
