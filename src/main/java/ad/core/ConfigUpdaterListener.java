package ad.core;

/**
 * Listener of the offline config store that lets the updater run once configs are ready.
 */
public class ConfigUpdaterListener implements OfflineCacheManager.Listener {

    public final ConfigUpdater updater;

    public ConfigUpdaterListener(ConfigUpdater updater) {
        this.updater = updater;
    }
}
