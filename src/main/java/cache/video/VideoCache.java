/*
 * Keeps video files in a "video" folder under the app cache, named by a hash of their URL.
 * getInstance creates one VideoCache, whose constructor sets the shared static directory. put
 * moves a file in under the URL's key, and getCachedFile finds it again. LastModifiedComparator
 * orders files by modified time, oldest first.
 */
package cache.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Comparator;

import util.ArrayUtils;

public class VideoCache {
    public static VideoCache instance;

    public static String cacheDir;

    public VideoCache(Context context) {
        if (context.getCacheDir() != null) {
            // The internal cache is preferred; the external one is used only when getCacheDir
            // returns null.
            cacheDir = context.getCacheDir() + File.separator + "video";
        } else {
            cacheDir = context.getExternalCacheDir() + File.separator + "video";
        }
        File f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdir();
        }
    }

    public static String generateKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The key is the hex form of String.hashCode followed by ArrayUtils.getExtension(url), so
        // equal URLs always map to the same file name.
        String key = Integer.toHexString(url.hashCode());
        String suffix = ArrayUtils.getExtension(url);
        return key + suffix;
    }

    public static synchronized VideoCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCache(context);
        }
        return instance;
    }

    public File getCachedFile(String url) {
        String key = generateKey(url);
        String filePath = cacheDir + File.separator + key;
        File file = new File(filePath);
        if (file.exists()) {
            synchronized (this) {
                // Each hit refreshes the file's modified time, so recently used entries sort
                // newest under LastModifiedComparator.
                file.setLastModified(System.currentTimeMillis());
            }
            return file;
        }

        return null;
    }

    public File getFile(String url) {
        return getCachedFile(url);
    }

    /** Moves a downloaded file into the cache under the url's key. */
    public void put(String url, File file) {
        file.renameTo(new File(cacheDir, generateKey(url)));
    }

    public static class LastModifiedComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            File file1 = (File) o1;
            File file2 = (File) o2;
            return file1.lastModified() > file2.lastModified() ? 1 :
                    (file1.lastModified() == file2.lastModified() ? 0 : -1);
        }
    }
}
