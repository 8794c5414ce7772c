package ad.core;

public class CacheStore {
}
