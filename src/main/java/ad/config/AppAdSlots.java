package ad.config;

import app.sdk.AppConfig;

/**
 * The app's own ad slots handed to SdkManager at start; each slot carries its app_id and app_key.
 */
public class AppAdSlots {

    public static AppConfig[] slots = new AppConfig[0];
}
