package ad.core;

public class DownloadTask {
}
