package ad.core;

public class ResourceDownloader {
}
