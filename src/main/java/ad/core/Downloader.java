package ad.core;

public class Downloader {
}
