/*
 * Null-tolerant length and emptiness checks for arrays and collections, plus whole-file reading,
 * recursive directory sizing and file-extension extraction from paths or URLs.
 */
package util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collection;

/**
 * Small array, collection and file helpers.
 */
public class ArrayUtils {

    public static int length(Object[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isEmpty(Object[] array) {
        return length(array) == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Reads the whole file into memory; I/O errors propagate to the caller.
     */
    public static String readToString(File file, Charset charset) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), charset);
    }

    /** Total size in bytes of the files under the directory. */
    public static long getDirectorySize(File directory) {
        long size = 0;
        // listFiles returns null for a non-directory or on an I/O error, and the size is then 0.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subdirectories; directory entries themselves add nothing, only
                // file lengths count.
                size += file.isDirectory() ? getDirectorySize(file) : file.length();
            }
        }
        return size;
    }

    /** The extension of the URL's or path's last segment with its dot (".jpg"), or "". */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
}
