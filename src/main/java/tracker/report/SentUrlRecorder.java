/*
 * Records a URL in the sent history when its request starts; it emits nothing.
 */
package tracker.report;

import source.ContentEmitter;
import source.ContentSource;

public class SentUrlRecorder implements ContentSource<Void> {
    public final FailedTrackerCache cache;

    public final String url;

    public SentUrlRecorder(FailedTrackerCache cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<Void> emitter) throws Exception {
        this.cache.sentUrls.add(this.url);
        // Trim the history once it grows past 200 entries
        if (this.cache.sentUrls.size() > 200L) {
            while (this.cache.sentUrls.size() > 2) {
                FailedTrackerCache failedTrackerCache = this.cache;
                failedTrackerCache.sentUrls.remove(0);
            }
            this.cache.seenUrls.clear();
        }
    }
}
