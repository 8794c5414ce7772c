package ad.support;

import ad.core.AdConfig;

import com.google.gson.JsonElement;

public final class SdkConfig {
    public AdConfig.FeatureConfig cacheInfo;
    public AdConfig.StyleWids fileInfo;
    public JsonElement extras;
    public int height;
    public String name;
    public String path;
    public String token;
    public String url;
    public int width;
    public String advertiserId;
    public String apiHost;

    /**
     * Holder idiom: the instance is created on first access to SingletonHolder. Its fields start
     * as null or 0 until assigned.
     */
    public static class SingletonHolder {
        public static final SdkConfig instance = new SdkConfig();
    }
}
