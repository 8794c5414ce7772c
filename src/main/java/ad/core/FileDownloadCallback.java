/*
 * Handles a finished file download. When the returned file exists, its absolute path is reported
 * to the AdCacheManager with the URL; otherwise the URL is reported as failed.
 */
package ad.core;

import java.io.File;

import io.reactivex.functions.Consumer;

public class FileDownloadCallback implements Consumer {
    public final AdCacheManager listener;
    public final String url;

    @Override
    public void accept(Object file) {
        // The item must be a File; anything else throws ClassCastException.
        File file1 = (File) file;
        if (file1.exists()) {
            listener.onDownloaded(url, file1.getAbsolutePath());
        }
        else {
            listener.onFailed(url);
        }
    }


    public FileDownloadCallback(AdCacheManager adCacheManager, String url) {

        this.listener = adCacheManager;
        this.url = url;
    }
}
