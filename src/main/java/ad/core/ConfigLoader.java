/*
 * When subscribed, loads one offline config from disk for a key by asking the manager's config
 * storage for the key's file and reading it.
 */
package ad.core;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;

import java.io.File;

public class ConfigLoader implements ContentSource<OfflineConfig> {
  public final OfflineCacheManager manager;
  public final String key;

  @Override
  public void subscribe(ContentEmitter<OfflineConfig> emitter) {
    ConfigManager storage = this.manager.storage;
    File file = storage.configFile(this.key);
    OfflineConfig cfg;
    if (file == null) {
      cfg = null;
    } else {
      cfg = storage.readConfig(file);
    }
    // A missing file, or a config that reads as null, emits no value, only completion, so
    // subscribers see an empty result rather than an error.
    if (cfg != null) {
      ((Observable.Emitter) emitter).onSuccess(cfg);
    }
    ((Observable.Emitter) emitter).onComplete();
  }

  public ConfigLoader(OfflineCacheManager manager, String key) {
    this.manager = manager;
    this.key = key;
  }
}
