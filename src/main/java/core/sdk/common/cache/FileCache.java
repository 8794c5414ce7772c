package core.sdk.common.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Files downloaded for adverts, kept in the app's cache directory under a name made from the url.
 */
public class FileCache {
    public static FileCache instance;

    public final File dir;

    public FileCache(Context context) {
        File base = context.getCacheDir() != null ? context.getCacheDir() : context.getExternalCacheDir();
        dir = new File(base, "files");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized FileCache get(Context context) {
        if (instance == null) {
            instance = new FileCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Where the file of the url is kept, whether or not it is there yet.
     */
    public File getTargetFile(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    /**
     * The cached file of the url, or null when it has not been downloaded.
     */
    public File getFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = getTargetFile(url);
        return file.exists() ? file : null;
    }
}
