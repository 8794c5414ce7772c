/*
 * Holds the single interstitial loader, created on first access, whose registry the controller
 * uses to request and cancel loads per placement; Holder.INSTANCE refers to the same object.
 */
package app.interstitial;

import ad.core.DeviceProfile;

import app.loader.LoaderRegistry;

/**
 * 插屏广告加载器
 */
public class InterstitialAdLoader {

    public static class InstanceHolder {
        public static final InterstitialAdLoader instance = new InterstitialAdLoader();
    }

    public static class Holder {
        public static final InterstitialAdLoader INSTANCE = InstanceHolder.instance;
    }

    public final LoaderRegistry cache;

    private InterstitialAdLoader() {
        DeviceProfile profile = new DeviceProfile(0, 0, 0);
        cache = new LoaderRegistry(new AdLoader(), profile);
    }
}
