package ad.core;

import java.io.File;

/**
 * One entry of a DiskCache: its key and the file that holds it.
 */
public class CacheRecord {

    public final String key;
    public final File source;

    public CacheRecord(String key, File source) {
        this.key = key;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public File getSource() {
        return source;
    }
}
