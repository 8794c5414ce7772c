/*
 * Stores offline page configs as JSON files in the cache directory and watches that directory for
 * changes made to them. Gson with an underscore naming policy converts configs to and from text.
 * saveConfig merges a new config with any copy already on disk before it writes. readConfig stamps
 * each loaded config with its file's modification time. A FileObserver, started in the constructor
 * when the cache path is known, uses those timestamps and the public listener to reload a config
 * when its file is rewritten with newer content, or to drop it when the file is deleted.
 */
package ad.core;

import android.content.Context;
import android.os.FileObserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import ad.util.ArrayUtils;

public class ConfigManager {

    /**
     * The LOWER_CASE_WITH_UNDERSCORES policy maps a field such as lastModified to the JSON key
     * last_modified in both directions.
     */
    public Gson gson;
    public Context context;
    public ConfigListener listener;
    private ConfigFileObserver configFileObserver;

    public ConfigManager(Context context) {
        this.context = context;
        gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        // When no cache directory path is available, no observer is created and file changes go
        // unseen for the life of this manager.
        String cacheDirPath = CacheFiles.getCacheDirectoryPath(this.context);
        if (cacheDirPath != null) {
            configFileObserver = new ConfigFileObserver(cacheDirPath);
            configFileObserver.startWatching();
        }
    }

    /* *****************
     * 2. Config Read
     * *****************/
    public final OfflineConfig readConfig(File file) {
        String content = null;
        // A read failure and malformed JSON both end in null rather than an exception, so callers
        // only need a null check.
        try {
            content = ArrayUtils.readString(file, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            OfflineConfig config = gson.fromJson(content, OfflineConfig.class);
            if (config != null) {
                // lastModified is taken from the file, not from the JSON, so the observer can
                // later compare it with the file's current timestamp.
                config.lastModified = file.lastModified();
            }
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /* *****************
     * 3. Config Write
     * *****************/
    public OfflineConfig saveConfig(OfflineConfig config) {
        // The file name is derived from the html asset's URL, so a config without an html asset
        // cannot be stored and null is returned.
        OfflineConfig.AssetConfig html = config.getHtml();
        if (html == null) {
            return null;
        }
        String dir = CacheFiles.getCacheDirectoryPath(context);
        if (dir == null) {
            return null;
        }
        // The name is buildFileName of the URL plus the "_config" suffix, the same suffix the
        // observer filters events on.
        String fileName = configFileName(html.getUrl());
        String path = android.support.v4.media.u37f_2.֏(android.support.v4.media.u52c_2.Ԭ(dir), File.separator, fileName);
        File file = new File(path);
        // When a config for the same URL already exists on disk, the result of
        // config.merge(existedConfig) is what gets written and returned.
        if (file.exists()) {
            OfflineConfig existedConfig = readConfig(file);
            if (existedConfig != null) {
                config.toString();
                existedConfig.toString();
                config = config.merge(existedConfig);
            }
        }
        config.toString();
        String serialized = gson.toJson(config);
        if (serialized == null) {
            return null;
        }
        try {
            ArrayUtils.writeString(file, serialized, Charset.forName("utf-8"), false);
        } catch (IOException e) {
            return null;
        }
        // The returned config carries the write time, so comparing it with later CLOSE_WRITE
        // timestamps treats this write as already known.
        config.lastModified = file.lastModified();
        file.getName();
        return config;
    }

    /* ******************************************
     * 4. watch the change for config file
     * ******************************************/
    public interface ConfigListener {
    }

    /**
     * This is an inner class, so each event reads the enclosing manager's current listener field.
     */
    public class ConfigFileObserver extends FileObserver {

        public ConfigFileObserver(String path) {
            super(path, FileObserver.CREATE | FileObserver.DELETE | FileObserver.CLOSE_WRITE);
        }

        @Override
        public void onEvent(int event, String p) {
            String fileName = p;
            // Only files ending in "_config", as built by configFileName, are handled; other files
            // in the directory are ignored.
            boolean isListenFile = (fileName != null && fileName.endsWith("_config"));
            if (! isListenFile) {
                return;
            }
            if (event == FileObserver.CREATE) {
                // 新建的配置文件不做处理
            } else if (event == FileObserver.CLOSE_WRITE) {
                if (listener != null) {
                    // The listener must be an OfflineCacheManager.ConfigUpdaterListener; any other
                    // type throws ClassCastException here.
                    OfflineCacheManager.ConfigUpdaterListener updaterListener = (OfflineCacheManager.ConfigUpdaterListener) listener;
                    String key = OfflineCacheManager.findKeyByFileName(updaterListener.cacheManager, fileName);
                    if (key != null) {
                        OfflineConfig config = updaterListener.cacheManager.configs.get(key);
                        File file = updaterListener.cacheManager.storage.configFile(fileName);
                        // The cached copy is reloaded only when the file is strictly newer: with
                        // config.lastModified 1000, a file time of 1000 returns early, while 1500
                        // falls through to loadConfig.
                        if (config == null || file == null || config.lastModified >= file.lastModified()) {
                            return;
                        }
                        long current = file.lastModified();
                        String.format("update config from: %s(%d), current(%d)", fileName, current, config.lastModified);
                    }
                    // Also reached when no key matches the file name, so a config file not yet in
                    // the map gets loaded.
                    OfflineCacheManager.loadConfig(updaterListener.cacheManager, fileName);
                }
            } else if (event == FileObserver.DELETE) {
                if (listener != null) {
                    OfflineCacheManager.ConfigUpdaterListener updaterListener = (OfflineCacheManager.ConfigUpdaterListener) listener;
                    String key = OfflineCacheManager.findKeyByFileName(updaterListener.cacheManager, fileName);
                    if (key != null) {
                        // A deleted file only removes the in-memory entry; nothing is rewritten.
                        updaterListener.cacheManager.configs.remove(key);
                    }
                }
            }
        }

    }

    public static String configFileName(String html) {
        return CacheFiles.buildFileName(html, true) + "_config";
    }

    /**
     * Returns null when the cache directory is unknown or when name is not an existing regular
     * file, such as a directory.
     */
    public File configFile(String name) {
        String dir = CacheFiles.getCacheDirectoryPath(context);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        if (file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

}
