/*
 * Mutable record of one media download: source URL, cache file names, byte counts, state and
 * timestamp.
 */
package app.net.call;

public class DownloadTask {
    public String url;
    public String fileName;
    public long totalBytes;
    public long downloadedBytes;
    public int state;
    public String localName;

    public long lastUpdate;

    public DownloadTask(String url) {
        this.url = url;
    }
}
