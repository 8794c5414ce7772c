package ad.core;

public class CacheHolder {
}
