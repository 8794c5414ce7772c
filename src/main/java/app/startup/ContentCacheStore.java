/*
 * Serialises objects with Gson into files under a content_cache folder in the cache directory, and
 * reads them back into a given class. getObject and read route to get, putObject and write route
 * to put. A missing or unreadable file reads as null.
 */
package app.startup;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Keeps objects as JSON files under the app's cache directory, one file per key.
 */
public class ContentCacheStore {

    private static final Gson GSON = new Gson();

    /**
     * The folder is made on first use, so get and put also work on a fresh cache directory; the
     * key is used as the file name just as given.
     */
    private static File fileFor(Context context, String key) {
        File dir = new File(context.getCacheDir(), "content_cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key);
    }

    /** Returns the stored object, or null when nothing is stored or it cannot be read. */
    public static Object get(Context context, String key, Class<?> clazz) {
        File file = fileFor(context, key);
        if (!file.exists()) {
            return null;
        }
        // Parse and IO errors both end in null, so callers cannot tell a bad file from a missing
        // one.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** Stores the object; a null object removes the key. */
    public static boolean put(Context context, String key, Object object) {
        File file = fileFor(context, key);
        if (object == null) {
            // Returns false when there was no file to delete.
            return file.delete();
        }
        // Opening the stream replaces any earlier content of the file; an exception while writing
        // gives false.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(object, writer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object getObject(Context context, String key, Class<?> clazz) {
        return get(context, key, clazz);
    }

    public static boolean putObject(Context context, String key, Object object) {
        return put(context, key, object);
    }

    public static Object read(Context context, String key, Class<?> clazz) {
        return get(context, key, clazz);
    }

    public static boolean write(Context context, String key, Object object) {
        return put(context, key, object);
    }
}
