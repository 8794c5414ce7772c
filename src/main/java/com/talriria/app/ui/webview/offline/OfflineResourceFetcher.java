/*
 * Reads a page and its resources from the offline store, refreshing the page from the network on
 * request. readHtmlFromNetwork starts a new OfflineConfig and fetches the HTML, falling back to
 * cache. When the server sent fresh content, or a 304 matched a cached file, it rebuilds the
 * resource list from the page and saves the config. offlineResource fetches or reuses one resource
 * and writes it into that same config, so it needs readHtmlFromNetwork to have run first on this
 * instance. readHtmlFromCache and readResourceFromCache do not use the network.
 */
package com.talriria.app.ui.webview.offline;

import android.content.Context;

import com.talriria.app.ui.webview.offline.OfflineConfig.AssetConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import domain.DomainParser;

public class OfflineResourceFetcher {
    private static final String TAG = "OfflineResourceFetcher";
    private Context mContext;
    private OfflineConfig mOfflineConfig;
    private OfflineConfigManager mConfigManager;
    private OfflineFetcher mOfflineFetcher;
    private OfflineStore mOfflineStore;

    /**
     * Set only when the server sent a new page or a 304 matched a cached file; the no-response
     * cache fallback leaves it false, so the saved config is not rewritten.
     */
    private boolean mNeedUpdateConfig = false;

    public OfflineResourceFetcher(Context context, OfflineConfigManager configManager, OfflineFetcher offlineFecher, OfflineStore offlineStore) {
        mContext = context;
        mConfigManager = configManager;
        mOfflineFetcher = offlineFecher;
        mOfflineStore = offlineStore;
    }

    /**
     * Same flow as the page fetcher's HTML step, but with no initial expiry check, a 5 second
     * timeout and caller headers sent with the request. It returns raw bytes instead of a parsed
     * document.
     */
    private byte[] readHtmlFromNetworkOrCache(String url, Map<String, String> headers) {
        final Response response = mOfflineFetcher.downloadHtml(mContext, url, headers, 5 * 1000); // 5s网络超时
        if (response == null) {
            //如果网络出现问题，使用缓存
            return useHtmlFromCache(url); // 使用缓存的HTML
        }

        try {
            // 读取服务端返回的头部header
            final Headers headers1 = response.headers();
            // 如果是服务器直接返回不变，则使用缓存的HTML
            if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                byte[] data = useHtmlFromCache(url);
                if (data != null) {
                    // 使用缓存了，那么要更新其缓存时效
                    mOfflineStore.saveHeaders(url, headers1);
                    // getHtml returns the entry useHtmlFromCache has just set, so only its update
                    // time is stamped.
                    mOfflineConfig.getHtml().setUpdateTime(System.currentTimeMillis());
                    mNeedUpdateConfig = true;
                }

                return data;
            } else if (response.code() < 200 || response.code() >= 300) {
                return null; // 网络有问题，不再继续
            }

            final ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            byte[] contentBytes;
            try {
                contentBytes = body.bytes();
            } catch (IOException e) {
                contentBytes = null;
            }
            if (contentBytes == null) {
                return null;
            }

            mOfflineStore.saveHeaders(url, headers1);
            String htmlPath = mOfflineStore.saveBody(url, contentBytes);
            AssetConfig htmlConfig = new AssetConfig();
            htmlConfig.setUrl(url);
            htmlConfig.setPath(htmlPath);
            htmlConfig.setResponseTime(System.currentTimeMillis());
            htmlConfig.setUpdateTime(System.currentTimeMillis());
            mOfflineConfig.setHtml(htmlConfig);
            mNeedUpdateConfig = true;
            return contentBytes;
        } finally {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }
    }

    /**
     * Lists every resource the page references, with none excluded. Each one reuses the entry
     * stored for it in the previously saved config for this page, or gets a null path and time 0.
     * Resources no longer in the page drop out of the new config.
     */
    private void updateOfflineConfig(String htmlUrl, byte[] contentBytes) {
        Document htmlDoc = useHtmlFromResponse(contentBytes);
        final Set<String> hs = OfflinePageFetcher.getHtmlResources(htmlUrl, htmlDoc, null);
        OfflineConfig lastOfflineConfig = mConfigManager.getConfig(htmlUrl);
        for (String resUrl : hs) {
            new AssetConfig().setUrl(resUrl);
            AssetConfig lastAssetConfig = null;
            if (lastOfflineConfig != null) {
                lastAssetConfig = lastOfflineConfig.findResourceConfig(resUrl);
            }

            if (lastAssetConfig != null) {
                mOfflineConfig.updateResource(resUrl, lastAssetConfig);
            } else {
                mOfflineConfig.updateResource(resUrl, null, 0);
            }
        }

        mConfigManager.saveConfig(mOfflineConfig);
    }

    /**
     * Reads the whole cached file into memory and refreshes its file time through
     * OfflineDiskStore. The html entry is set only when mOfflineConfig exists, which is not yet
     * the case before the first readHtmlFromNetwork. Any exception gives null.
     */
    private byte[] useHtmlFromCache(String url) {
        final File cacheFile = mOfflineStore.findHtmlCache(url);
        if (cacheFile == null) {
            return null;
        }

        cacheFile.getName();
        byte[] contentBytes = null;
        try {
            contentBytes = FileUtils.readFileToByteArray(cacheFile);
            if (contentBytes != null) {
                if (mOfflineConfig != null) {
                    AssetConfig htmlConfig = new AssetConfig();
                    htmlConfig.setUrl(url);
                    htmlConfig.setPath(cacheFile.getPath());
                    mOfflineConfig.setHtml(htmlConfig);
                }

                OfflineDiskStore.updateFileTime(cacheFile);
                return contentBytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Document useHtmlFromResponse(byte[] contentBytes) {
        if (contentBytes == null) {
            return null;
        }

        String htmlContent = null;
        try {
            htmlContent = IOUtils.toString(contentBytes, "utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        if (htmlContent == null) {
            return null;
        }

        final Document htmlDoc = Jsoup.parse(htmlContent);
        return htmlDoc;
    }

    /**
     * Unlike the page fetcher's version, there is no cached-page preference here: an unexpired
     * cached file is used first, then the network with a 5 second timeout. It writes into
     * mOfflineConfig, so readHtmlFromNetwork must have run on this instance first.
     */
    public String offlineResource(final String url) {

        // 没有过期，使用原有的文件系统缓存
        if (!mOfflineStore.isCacheExpired(url)) {
            final File htmlIoCache = mOfflineStore.findResourceCache(url);
            final String htmlIoCachePath = htmlIoCache != null ? htmlIoCache.getAbsolutePath() : null;
            if (htmlIoCachePath != null) {
                mOfflineConfig.updateResource(url, htmlIoCachePath, System.currentTimeMillis());
                return htmlIoCachePath;
            }
        }

        String filePath;
        final Response response = mOfflineFetcher.downloadResource(mContext, url, null, 5 * 1000); // 5s网络超时
        if (response == null) {
            final File ioCache = mOfflineStore.findResourceCache(url);
            final String ioCachePath = ioCache != null ? ioCache.getAbsolutePath() : null;
            // With no response, any cached file is returned regardless of expiry, and a null path
            // is still recorded.
            mOfflineConfig.updateResource(url, ioCachePath, System.currentTimeMillis());
            return ioCachePath;
        }

        try {
            // 读取服务端返回的头部header
            final Headers headers = response.headers();
            // 如果是服务器直接返回不变，则使用缓存
            if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                final File ioCache = mOfflineStore.findResourceCache(url);
                filePath = ioCache != null ? ioCache.getAbsolutePath() : null;
                if (filePath != null) {
                    // 使用缓存了，那么要更新其缓存时效
                    mOfflineStore.saveHeaders(url, headers);

                }
                mOfflineConfig.updateResource(url, filePath, System.currentTimeMillis());
                return filePath;
            } else if (response.code() < 200 || response.code() >= 300) {
                return null; // 网络有问题，不再继续
            }

            final ResponseBody body = response.body();
            if (body == null) {
                return null;
            }

            byte[] contentBytes;
            try {
                contentBytes = body.bytes();
            } catch (IOException e) {
                contentBytes = null;
            }
            if (contentBytes == null) {
                return null;
            }

            mOfflineStore.saveHeaders(url, headers);
            filePath = mOfflineStore.saveBody(url, contentBytes);
            if (filePath != null) {
                mOfflineConfig.updateResource(url, filePath, System.currentTimeMillis());
            }
        } finally {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
        }

        return filePath;
    }

    /**
     * Tries the cached page twice: first while its file cache is unexpired, then, past expiry,
     * while the saved config is still fresh per OfflineManager.isConfigFresh. Returns null when
     * neither applies or no file exists.
     */
    public byte[] readHtmlFromCache(String htmlUrl) {
        // 没有过期，使用原有的文件系统缓存
        if (!mOfflineStore.isCacheExpired(htmlUrl)) {
            byte[] data = useHtmlFromCache(htmlUrl);
            if (data != null) {
                return data;
            }
        }

        // 配置仍然新鲜时，即使文件缓存已过期也使用
        OfflineConfig lastConfig = mConfigManager.getConfig(htmlUrl);
        if (OfflineManager.isConfigFresh(lastConfig)) {
            byte[] data = useHtmlFromCache(htmlUrl);
            if (data != null) {
                return data;
            }
        }

        return null;
    }

    /**
     * Resets per-call state before fetching. The bytes are returned even when the config is not
     * rebuilt, such as when the network fails and the cache is used.
     */
    public byte[] readHtmlFromNetwork(String htmlUrl, Map<String, String> headers) {
        mOfflineConfig = new OfflineConfig();
        mOfflineConfig.setHtmlUrl(DomainParser.normalize(htmlUrl));
        mNeedUpdateConfig = false;

        byte[] data = readHtmlFromNetworkOrCache(htmlUrl, headers);
        if (data == null) {
            return null;
        }

        if (mNeedUpdateConfig) {
            updateOfflineConfig(htmlUrl, data);
        }

        return data;
    }

    /**
     * Looks up the saved config for the page, then the resource's entry and its path, and reads
     * that file. Returns null for a missing config, entry or path, or on a read error; entries
     * that updateOfflineConfig recorded without a prior entry have a null path.
     */
    public byte[] readResourceFromCache(String htmlUrl, String resUrl) {
        OfflineConfig config = mConfigManager.getConfig(htmlUrl);
        if (config == null) {
            return null;
        }

        AssetConfig resConfig = config.findResourceConfig(resUrl);
        if (resConfig == null) {
            String.format("readResourceFromCache error: not found resource '%s' in html '%s", resUrl, htmlUrl);
            return null;
        }

        String path = resConfig.getPath();
        if (path == null) {
            return null;
        }

        File f = new File(path);
        try {
            f.getName();
            return FileUtils.readFileToByteArray(f);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
