package ad.core;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * One download of a page and its resources into the offline web cache. entry collects the page's
 * config; listener hears the end of the download.
 */
public class DownloadTask {

    /**
     * Hears the end of a download. Every method does nothing unless overridden; the two failure
     * forms end in onError.
     */
    public interface DownloadListener2 {
        default void onComplete(String url, String path) {
        }

        default void onError(String message) {
        }

        default void onFailure(String url) {
            onError(null);
        }

        default void onFailureWithMessage(String url, String message) {
            onError(message);
        }
    }

    public final Context context;
    public final OfflineCacheManager store;
    public final NetworkFetcher downloader;
    public final HttpCache fileCache;
    public final Records records = new Records();
    public DownloadListener2 listener;
    public String url;
    public OfflineConfig entry;
    /** The page came from the cache rather than the network. */
    public boolean fromCache;

    public DownloadTask(Context context, OfflineCacheManager store, NetworkFetcher downloader, HttpCache fileCache) {
        this.context = context;
        this.store = store;
        this.downloader = downloader;
        this.fileCache = fileCache;
    }

    /** The cached bytes of url, or null when there are none. */
    public byte[] readCache(String url) {
        File file = fileCache.getCachedFile(url);
        if (file == null) {
            return null;
        }
        try {
            return FileUtils.readFileToByteArray(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The page record of the entry. */
    public class Records {
        public void insert(OfflineConfig.AssetConfig record) {
            entry.setHtml(record);
        }

        /** The page record; one for url is made when the entry has none yet. */
        public OfflineConfig.AssetConfig current() {
            OfflineConfig.AssetConfig html = entry.getHtml();
            if (html == null) {
                html = new OfflineConfig.AssetConfig();
                html.setUrl(url);
                entry.setHtml(html);
            }
            return html;
        }
    }
}
