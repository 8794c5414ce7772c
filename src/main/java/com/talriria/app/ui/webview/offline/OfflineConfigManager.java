/*
 * Keeps an in-memory map from page URL to OfflineConfig in step with the configs that
 * OfflineConfigStore reads and writes on disk. The constructor registers a file listener and
 * starts loading all stored configs on the IO scheduler, putting them into the map on the main
 * scheduler and then notifying the callback. A modified file reloads its config when the URL is
 * unknown or the file is newer, a deleted file drops its entry, and saveConfig and deleteConfig go
 * through the store before touching the map. Loading is asynchronous, so getAllConfigs can be
 * empty just after construction; getConfig reads from the store rather than the map.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callbacks.Schedulers;

import source.ContentEmitter;
import source.ContentSubscriber;

import observable.Observable;

import io.reactivex.functions.Consumer;

import scheduler.IoScheduler;

import mainthread.MainScheduler;

/**
 * 离线配置的内存缓存, 磁盘读写交给OfflineConfigStore
 */
public class OfflineConfigManager {

    /**
     * The map is keyed by htmlUrl. The async loaders write to it on the main thread, and the file
     * observer's thread removes from it, so every access is synchronized.
     */
    private Map<String, OfflineConfig> mConfigs = Collections.synchronizedMap(new HashMap<>());
    private OfflineConfigStore mConfigStore;
    /**
     * Single listener, run on the main scheduler after an asynchronous load puts configs into the
     * map; saveConfig and deleteConfig do not call it, and null means changes go unreported.
     */
    private Callback mCallback;

    public OfflineConfigManager(Context applicationContext) {
        mConfigStore = new OfflineConfigStore(applicationContext);
        mConfigStore.setOfflineConfigFileListener(new OfflineConfigStore.OfflineConfigFileListener() {
            @Override
            public void onConfigFileCreate(String filename) {
                // 暂不处理
            }

            // A file name no known URL converts to always triggers a full read. For a known URL
            // the reload happens only when the file's timestamp is later than the config's
            // lastModified, which is 0 if never set, so any existing file then counts as newer.
            @Override
            public void onConfigFileModify(String filename) {
                // 配置文件比内存中的配置新时, 触发asyncUpdateConfig
                String url = findUrlByFileName(filename);
                if (url != null) {
                    OfflineConfig config = mConfigs.get(url);
                    File file = mConfigStore.configFile(filename);
                    if (config != null && file != null && config.getLastModified() < file.lastModified()) {
                        String.format("update config from: %s(%d), current(%d)",
                            filename, file.lastModified(), config.getLastModified());

                        // 异步读取配置并更新内存中的配置
                        asyncUpdateConfig(filename);
                    }

                } else {
                    // 内存中没有该配置, 异步读取配置并更新内存中的配置
                    asyncUpdateConfig(filename);
                }
            }

            // Only the map entry is dropped; a file name that matches no known URL is ignored.
            @Override
            public void onConfigFileDelete(String filename) {
                // 文件系统有删除配置,修改mConfigs
                String url = findUrlByFileName(filename);
                if (url != null) {
                    mConfigs.remove(url);
                }
            }
        });

        // 异步加载磁盘配置
        new Observable<>(new ContentSubscriber<List<OfflineConfig>>() {
            @Override
            public void subscribe(ContentEmitter<List<OfflineConfig>> emitter) throws Exception {
                // 批量读取所有配置
                List<OfflineConfig> offlineConfigs = mConfigStore.loadAllConfigs();

                // A null result emits nothing, so the consumer and the callback do not run.
                if (offlineConfigs != null) {
                    emitter.onNext(offlineConfigs);
                }
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.INSTANCE)
            .observeOn(MainScheduler.getInstance())
            .subscribe(new Consumer<List<OfflineConfig>>() {
                @Override
                public void accept(List<OfflineConfig> offlineConfigs) throws Exception {
                    // Entries are keyed by htmlUrl and replace any earlier entry for that URL; the
                    // callback fires only if at least one config was loaded.
                    for (OfflineConfig offlineConfig : offlineConfigs) {
                        mConfigs.put(offlineConfig.getHtmlUrl(), offlineConfig);
                    }
                    if (mCallback != null && offlineConfigs.size() > 0) {
                        mCallback.onConfigsChanged();
                    }
                }
            }, Schedulers.ERROR_CONSUMER, Schedulers.COMPLETE_ACTION, Schedulers.SUBSCRIBE_ACTION);
    }


    /**
     * Each known URL is converted to its config file name and compared; toArray on the
     * synchronized key set runs under the map's lock, so the loop works on a snapshot.
     */
    private String findUrlByFileName(String name) {
        Set<String> strings = mConfigs.keySet();
        for (String url : strings.toArray(new String[0])) {
            if (TextUtils.equals(OfflineConfigStore.convertUrlToConfigFilename(url), name)) {
                return url;
            }
        }
        return null;
    }

    /**
     * Reads one file on the IO scheduler; on the main scheduler the config is stored under its
     * htmlUrl only if that is non-empty, then the callback runs. A null read emits nothing.
     */
    private void asyncUpdateConfig(final String filename) {
        new Observable<>(new ContentSubscriber<OfflineConfig>() {
            @Override
            public void subscribe(ContentEmitter<OfflineConfig> emitter) throws Exception {
                OfflineConfig config = mConfigStore.readOfflineConfig(filename);
                if (config != null) {
                    emitter.onNext(config);
                }
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.INSTANCE)
            .observeOn(MainScheduler.getInstance())
            .subscribe(new Consumer<OfflineConfig>() {
                @Override
                public void accept(OfflineConfig config) throws Exception {
                    if (!TextUtils.isEmpty(config.getHtmlUrl())) {
                        config.getHtmlUrl();
                        // 更新内存数据结构
                        mConfigs.put(config.getHtmlUrl(), config);

                        if (mCallback != null) {
                            mCallback.onConfigsChanged();
                        }
                    }
                }
            }, Schedulers.ERROR_CONSUMER, Schedulers.COMPLETE_ACTION, Schedulers.SUBSCRIBE_ACTION);

    }

    /**
     * Clears memory only; files stay on disk and come back only through a file event or a new
     * manager's load.
     */
    public void clearConfigs() {
        mConfigs.clear();
    }


    /**
     * 删除对应url的离线配置
     *
     * @return 是否删除成功
     */
    public boolean deleteConfig(String url) {
        // The map entry is removed only when the store reports success, so a failed delete leaves
        // the cached config in place.
        boolean ret = mConfigStore.deleteConfig(url);
        if (ret) {
            mConfigs.remove(url);
        }
        return ret;
    }

    /**
     * Returns the map's live values view, which reflects later puts and removes.
     */
    public Collection<OfflineConfig> getAllConfigs() {
        return mConfigs.values();
    }

    /**
     * 根据url获取离线配置
     *
     * @param url 资源加载请求的url
     */
    public OfflineConfig getConfig(String url) {
        return mConfigStore.getConfig(url);
    }

    /**
     * The returned config is cached under the URL of its html entry, and nothing is cached when
     * that entry is null; success means only that the store returned a config.
     */
    public boolean saveConfig(OfflineConfig offlineConfig) {
        OfflineConfig ret = mConfigStore.saveConfig(offlineConfig);
        if (ret != null) {
            OfflineConfig.AssetConfig htmlConfig = ret.getHtml();
            if (htmlConfig != null) {
                mConfigs.put(htmlConfig.getUrl(), ret);
            }
        }
        return ret != null;
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    public void setCallack(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {

        void onConfigsChanged();

    }
}
