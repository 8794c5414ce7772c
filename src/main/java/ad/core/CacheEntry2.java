package ad.core;

public class CacheEntry2 {
}
