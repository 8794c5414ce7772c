package ad.core;

public class DiskCache {
}
