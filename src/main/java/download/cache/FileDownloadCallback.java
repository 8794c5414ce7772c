/*
 * Receives the result of a download started by AdImageCache.loadUrl, which the base class writes
 * to a temporary file. On success the temporary file is renamed to the URL's cache key. The cache
 * directory is then trimmed when it has grown too large, and the waiters are told the final path.
 * On failure the partial file is removed and the waiters get an error. Both paths end in
 * AdImageCache, which clears the URL's pending entry.
 */
package download.cache;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

import ad.support.NetworkUtils;
import cache.video.VideoCache;

public class FileDownloadCallback extends FileCallBack {
    public final AdImageCache cache;

    public final String url;

    public final VideoCache storage;

    /**
     * Name of the temporary file. AdImageCache passes the same value as destFileName, so onError
     * deletes the file the base class was writing.
     */
    public final String fileName;

    public FileDownloadCallback(AdImageCache cache, String destDir, String destFileName, String url, VideoCache storage, String fileName) {
        super(destDir, destFileName);
        this.cache = cache;
        this.url = url;
        this.storage = storage;
        this.fileName = fileName;
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        super.inProgress(progress, total, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        AdImageCache adImageCache = AdImageCache.instance;
        e.getMessage();
        String dir = VideoCache.cacheDir;
        String separator = File.separator;
        String name = this.fileName;
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(dir);
        pathBuilder.append(separator);
        pathBuilder.append(name);
        String path = pathBuilder.toString();
        // The partial download is removed so it does not stay behind in the cache directory.
        File tmpFile = new File(path);
        if (tmpFile.exists())
            tmpFile.delete();
        AdImageCache.notifyError(this.cache, this.url);
    }

    @Override
    public void onResponse(Object response, int id) {
        File downloaded = (File) response;
        AdImageCache adImageCache = AdImageCache.instance;
        VideoCache videoCache = this.storage;
        String key = VideoCache.generateKey(this.url);
        String path = android.support.v4.media.u37f_2.֏(new StringBuilder().append(VideoCache.cacheDir), File.separator, key);
        File target = new File(path);
        // Any older file under the same key is removed first, since renameTo may fail when the
        // target already exists.
        if (target.exists())
            target.delete();
        if (downloaded.renameTo(target)) {
            // Locking the shared VideoCache keeps two completing downloads that share it from
            // scanning and trimming the directory at once.
            synchronized (videoCache) {
                File[] files = new File(VideoCache.cacheDir).listFiles();
                if (files != null) {
                    // Sums the sizes of every file in the directory, including .tmp files of other
                    // downloads still running.
                    int total = 0;
                    for (int i = 0; i < files.length; i++) {
                        total = (int) (total + files[i].length());
                    }
                    long totalSize = total;
                    NetworkUtils.log(totalSize);
                    // Trim the cache once it exceeds 20 MB
                    if (totalSize > 20971520L) {
                        NetworkUtils.log(20971520L);
                        // Deletes 40% of the files plus one, rounded down. For example, 10 files
                        // give 5 deleted. The file just renamed and in-progress .tmp files are in
                        // this list too, but are kept.
                        int deleteCount = (int) (files.length * 0.4D + 1.0D);
                        Arrays.sort(files, new VideoCache.LastModifiedComparator());
                        for (int i = 0; i < deleteCount; i++)
                            if (!files[i].getName().equals(key) && !files[i].getName().endsWith(".tmp"))
                                files[i].delete();
                    }
                }
            }
        } else {
            // A failed rename is reported as an error to every waiter.
            target = null;
        }
        if (target != null) {
            this.cache.notifySuccess(this.url, target.getAbsolutePath());
        } else
            AdImageCache.notifyError(this.cache, this.url);
    }
}
