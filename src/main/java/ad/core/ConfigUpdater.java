package ad.core;

/**
 * Refreshes the offline web cache once its configs are loaded. An update asked for earlier waits
 * until then.
 */
public class ConfigUpdater {

    public final WebCacheManager manager;
    public boolean configReady;
    public boolean updateRequested;

    public ConfigUpdater(WebCacheManager manager) {
        this.manager = manager;
    }

    public void update() {
        if (!configReady) {
            updateRequested = true;
            return;
        }
        updateRequested = false;
        manager.refreshAll();
    }
}
