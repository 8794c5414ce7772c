/*
 * Manages an "offlineweb" folder under the app cache directory. It resolves and creates the folder
 * and maps a URL to a file name built from a hex hash code plus the key's extension. It looks
 * files up or deletes them by name and reports the folder's total size. Lookups find a file only
 * when buildFileName and getCacheDirectoryPath give the same name and folder as when it was
 * stored.
 */
package ad.core;

import android.content.Context;

import java.io.File;
import java.util.Comparator;

import util.ArrayUtils;

public class CacheFiles {
    /**
     * Returns 0 when the folder cannot be created or is not a directory.
     */
    public static long getCacheSize(Context ctx) {
        long size = 0;
        String path = getCacheDirectoryPath(ctx);
        if (path != null) {
            File directory = new File(path);
            if (directory.exists() && directory.isDirectory()) {
                if (!directory.exists()) {
                    throw new IllegalArgumentException(directory + " does not exist");
                }
                if (!directory.isDirectory()) {
                    throw new IllegalArgumentException(directory + " is not a directory");
                }
                size = ArrayUtils.getDirectorySize(directory);
            }
        }
        return size;
    }

    public static String findCachedFile(String path, String url, boolean deduplicate) {
        String result = buildFileName(url, deduplicate);
        File file = new File(path, result);
        if (file.exists()) {
            // Only an existing file yields its absolute path; otherwise the result is null, which
            // callers treat as a cache miss.
            result = file.getAbsolutePath();
        } else {
            result = null;
        }
        return result;
    }

    public static String buildFileName(String url, boolean deduplicate) {
        // With deduplicate set, the URL passes through CacheKeys.hash first, so the stored name
        // derives from that hash; the same URL and flag always give the same name.
        String key = deduplicate ? CacheKeys.hash(url) : url;
        return Integer.toHexString(key.hashCode()) + ArrayUtils.getExtension(key);
    }

    public static boolean deleteCachedFile(Context context, String fileName) {
        boolean deleted = false;
        String path = CacheFiles.getCacheDirectoryPath(context);
        File file = new File(path, fileName);
        if (file.exists()) {
            deleted = file.delete();
        }
        return deleted;
    }

    /**
     * Orders files by ascending modification time, oldest first, returning only -1, 0 or 1.
     */
    public static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            return (f1.lastModified() > f2.lastModified()) ? 1 : ((f1.lastModified() == f2.lastModified()) ? 0 : -1);
        }
    }

    public static String getCacheDirectoryPath(Context context) {
        // The internal cache directory is preferred; the external one is used only when
        // getCacheDir returns null.
        String path = (((context.getCacheDir() != null) ?
                context.getCacheDir() :
                context.getExternalCacheDir()) +
                File.separator) + "offlineweb";
        File directory = new File(path);
        if (!directory.exists()) {
            // mkdir creates only the last level, so the parent cache directory must already exist;
            // a failed creation makes the method return null.
            boolean mkdirResult = directory.mkdir();
            directory.getAbsolutePath();
            if (!mkdirResult) {
                path = null;
            }
        }
        return path;
    }
}
