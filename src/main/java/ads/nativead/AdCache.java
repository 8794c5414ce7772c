package ads.nativead;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide table of cached native ad records by key.
 */
public class AdCache {

    public static final Map<String, CacheRecord> records = new ConcurrentHashMap<>();
}
