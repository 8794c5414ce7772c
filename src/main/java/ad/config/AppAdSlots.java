package ad.config;

import app.sdk.AppConfig;

/**
 * The app's own ad slots handed to SdkManager at start; each slot carries its app_id and app_key.
 * The slot id is the ad network's name, under which the networks that start on their first ad
 * (Pangle, Mintegral) read their ids.
 */
public class AppAdSlots {

    public static AppConfig[] slots = {
            new AppConfig("pangle", "YOUR_PANGLE_APP_ID", "YOUR_PANGLE_APP_KEY"),
            new AppConfig("mintegral", "YOUR_MINTEGRAL_APP_ID", "YOUR_MINTEGRAL_APP_KEY"),
    };
}
