package ad.core;

public class CacheRecord {
}
