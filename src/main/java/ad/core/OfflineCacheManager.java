/*
 * Keeps an in-memory map of offline configs keyed by html URL, backed by config files in the cache
 * directory. The constructor scans that directory on the IO scheduler, repairs configs whose asset
 * files are gone, and fills the map on the main thread, where it marks the updater ready.
 * loadConfig reloads one key the same way through ConfigLoader and CacheConfigConsumer,
 * updateConfig saves and caches on the caller's thread, and getConfig reads straight from disk
 * without touching the map.
 */
package ad.core;

import android.content.Context;
import android.text.TextUtils;

import callbacks.Callbacks;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentSource;
import schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfflineCacheManager {
  public ConfigManager storage;
  /**
   * Notified after configs load; the callbacks cast it to ad.core.ConfigUpdaterListener to reach
   * its updater, so any other implementation fails the cast.
   */
  public Listener listener;
  public Map<String, OfflineConfig> configs = new HashMap<>();

  public interface Listener {

  }

  /** Listener of the config files that reloads a changed config into its cache manager. */
  public static class ConfigUpdaterListener implements ConfigManager.ConfigListener {
    public final OfflineCacheManager cacheManager;

    public ConfigUpdaterListener(OfflineCacheManager cacheManager) {
      this.cacheManager = cacheManager;
    }
  }

  public OfflineCacheManager(Context context) {
    storage = new ConfigManager(context);
    storage.listener = new ConfigUpdaterListener(this);

    ContentSource<List<OfflineConfig>> cs = new ContentSource<List<OfflineConfig>>() {
      @Override public void subscribe(ContentEmitter<List<OfflineConfig>> emitter) {
        ConfigManager storage = OfflineCacheManager.this.storage;
        String dir = CacheFiles.getCacheDirectoryPath(storage.context);
        ArrayList<OfflineConfig> list = null;
        // With no cache directory, or a path that is not a directory or cannot be listed, list
        // stays null and only completion is emitted, so the map stays empty and the updater is not
        // told.
        if (dir != null) {
          File folder = new File(dir);
          if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
              list = new ArrayList<>();
              for (File file : files) {
                String name = file.getName();
                boolean valid = true;
                // Only files whose names end in _config are read; configs that read as null are
                // skipped.
                if (name != null && name.endsWith("_config")) {
                  OfflineConfig cfg = storage.readConfig(file);
                  if (cfg != null) {
                    // Assets whose file or companion file is missing lose their path and are saved again
                    OfflineConfig.AssetConfig page = cfg.getHtml();
                    if (page != null && page.getPath() != null) {
                      String path = page.getPath();
                      File assetFile = new File(path);
                      // The asset file and its headers file are checked separately; either one
                      // missing clears the path and response time.
                      if (!assetFile.exists() || !assetFile.isFile()) {
                        assetFile.getPath();
                        page.setPath(null);
                        page.setResponseTime(0L);
                        valid = false;
                      }
                      File metaFile = new File(HttpCache.headersFileName(path));
                      if (!metaFile.exists() || !metaFile.isFile()) {
                        metaFile.getPath();
                        page.setPath(null);
                        page.setResponseTime(0L);
                        valid = false;
                      }
                    }
                    List<OfflineConfig.AssetConfig> resources = cfg.getResources();
                    if (resources != null) {
                      for (OfflineConfig.AssetConfig asset : resources) {
                        if (asset != null && asset.getPath() != null) {
                          String path = asset.getPath();
                          File assetFile = new File(path);
                          if (!assetFile.exists() || !assetFile.isFile()) {
                            assetFile.getPath();
                            asset.setPath(null);
                            asset.setResponseTime(0L);
                            valid = false;
                          }
                          File metaFile = new File(HttpCache.headersFileName(path));
                          // An existing headers file moves on to the next resource; otherwise the
                          // resource is cleared like the html page.
                          if (metaFile.exists() && metaFile.isFile()) {
                            continue;
                          }
                          metaFile.getPath();
                          asset.setPath(null);
                          asset.setResponseTime(0L);
                          valid = false;
                        }
                      }
                    }
                    // A repaired config is written back once, after all its assets are checked,
                    // and is still listed with cleared paths, so isValid reports it as incomplete.
                    if (!valid) {
                      storage.saveConfig(cfg);
                    }
                    list.add(cfg);
                  }
                }
              }
            }
          }
        }
        if (list != null)
          ((Observable.Emitter) emitter).onSuccess(list);
        ((Observable.Emitter) emitter).onComplete();
      }
    };
    Observable<List<OfflineConfig>> o = new Observable<>(cs);
    o.subscribeOn(Schedulers.IO)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer() {
          @Override public void accept(Object value) {
            List offlineConfigs = (List) value;
            // A later config with the same html URL replaces an earlier one.
            for (OfflineConfig cfg : (List<OfflineConfig>) offlineConfigs) {
              configs.put(cfg.getHtmlUrl(), cfg);
            }
            // An empty scan leaves the updater untouched until a config arrives through
            // CacheConfigConsumer.
            if (listener != null && offlineConfigs.size() > 0) {
              ConfigUpdater updater = ((ad.core.ConfigUpdaterListener) OfflineCacheManager.this.listener).updater;
              updater.configReady = true;
              if (updater.updateRequested) {
                updater.update();
              }
            }
          }
        }, Callbacks.IGNORE_ERROR, Callbacks.EMPTY, Callbacks.EMPTY_CONSUMER);
  }

  /**
   * Returns the map key whose config file name equals fileName, scanning a copy of the key set in
   * hash order, or null if none matches.
   */
  public static String findKeyByFileName(OfflineCacheManager manager, String fileName) {
    Set<String> keys = manager.configs.keySet();
    String[] keyArray = keys.toArray(new String[0]);
    for (String key : keyArray) {
      if (TextUtils.equals(ConfigManager.configFileName(key), fileName)) {
        return key;
      }
    }
    return null;
  }

  /**
   * Reads the key's config file on the IO scheduler and hands a found config to
   * CacheConfigConsumer on the main thread; nothing is delivered if the file is absent.
   */
  public static void loadConfig(OfflineCacheManager manager, String key) {
    ConfigLoader loader = new ConfigLoader(manager, key);
    new Observable<>(loader).subscribeOn(Schedulers.IO).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CacheConfigConsumer(manager, key), Callbacks.IGNORE_ERROR, Callbacks.EMPTY,
            Callbacks.EMPTY_CONSUMER);
  }

  /**
   * Converts the URL to a key with CacheKeys and reads its file on the calling thread; returns
   * null for a null or empty URL, no cache directory, or no file.
   */
  public OfflineConfig getConfig(String url) {
    OfflineConfig cfg = null;
    if (url != null && url.length() != 0) {
      ConfigManager storage = this.storage;
      String key = CacheKeys.toKey(url);
      String dir = CacheFiles.getCacheDirectoryPath(storage.context);
      if (dir != null) {
        String fileName = ConfigManager.configFileName(key);
        String path = dir + File.separator + fileName;
        File file = new File(path);
        if (file.exists()) {
          cfg = storage.readConfig(file);
        }
      }
    }
    return cfg;
  }

  /**
   * Returns the map's live values view, which changes as configs are put.
   */
  public Collection<OfflineConfig> getAllConfigs() {
    return configs.values();
  }

  /**
   * Caches the saved copy under its html asset's URL rather than getHtmlUrl; returns false when
   * saving returns null, and a saved config without an html asset is not cached.
   */
  public boolean updateConfig(OfflineConfig cfg) {
    cfg = storage.saveConfig(cfg);
    if (cfg != null) {
      OfflineConfig.AssetConfig page = cfg.getHtml();
      if (page != null) {
        configs.put(page.getUrl(), cfg);
      }
    }
    return cfg != null;
  }
}
