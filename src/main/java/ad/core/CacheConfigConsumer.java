/*
 * Takes a config loaded off the main thread and caches it in the manager's map under its html URL.
 * It then marks the manager's config updater ready and runs the update if one was already
 * requested.
 */
package ad.core;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

public class CacheConfigConsumer implements Consumer {
  public final OfflineCacheManager manager;

  public CacheConfigConsumer(OfflineCacheManager manager, String cacheKey) {

    this.manager = manager;
  }

  @Override public void accept(Object value) {
    OfflineConfig cfg = (OfflineConfig) value;
    // A config without an html URL is dropped and does not notify the updater.
    if (!TextUtils.isEmpty(cfg.getHtmlUrl())) {
      this.manager.configs.put(cfg.getHtmlUrl(), cfg);
      OfflineCacheManager.Listener listener = this.manager.listener;
      if (listener != null) {
        ConfigUpdater updater = ((ConfigUpdaterListener) listener).updater;
        updater.configReady = true;
        if (updater.updateRequested) {
          updater.update();
        }
      }
    }
  }
}
