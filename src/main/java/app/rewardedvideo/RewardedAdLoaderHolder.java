/*
 * Holds one process-wide LoaderRegistry for rewarded ads, built on first access to the nested
 * InstanceHolder; Holder exposes that same instance.
 */
package app.rewardedvideo;

import ad.core.DeviceProfile;
import app.loader.LoaderRegistry;

public class RewardedAdLoaderHolder {
    public final LoaderRegistry loader;

    public static class InstanceHolder {
        public final static RewardedAdLoaderHolder INSTANCE = new RewardedAdLoaderHolder();
    }

    public static class Holder {
        public final static RewardedAdLoaderHolder INSTANCE = InstanceHolder.INSTANCE;
    }

    private RewardedAdLoaderHolder() {
        DeviceProfile conf = new DeviceProfile(0, 0, 0);
        loader = new LoaderRegistry(new MainThreadTask(), conf);
    }

}
