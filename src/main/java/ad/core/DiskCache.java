package ad.core;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Files in one directory, each kept under its file name as key. load reads the directory into the
 * index.
 */
public class DiskCache {

    public final File directory;
    /**
     * Maps each file name to its record; only load fills it.
     */
    public final Index index = new Index();

    public DiskCache(File directory) {
        this.directory = directory;
    }

    /**
     * Rebuilds the index from scratch, so files deleted outside the cache drop out; subdirectories
     * are skipped, and a missing or unreadable directory leaves the index empty.
     */
    public synchronized void load() {
        index.records.clear();
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                index.records.put(file.getName(), new CacheRecord(file.getName(), file));
            }
        }
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        // An unknown key does nothing; a known key loses both its entry and its file.
        CacheRecord record = index.records.remove(key);
        if (record != null && record.getSource() != null) {
            record.getSource().delete();
        }
    }

    public static class Index {
        public final Map<String, CacheRecord> records = new HashMap<>();

        public Collection<CacheRecord> entries() {
            // Returns a copy, so callers may remove entries while iterating.
            return new ArrayList<>(records.values());
        }
    }
}
