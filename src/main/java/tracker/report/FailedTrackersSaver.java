/*
 * Writes the failed URL list emitted by FailedUrlRecorder to storage after a request fails.
 */
package tracker.report;

import io.reactivex.functions.Consumer;

public class FailedTrackersSaver implements Consumer<String[]> {
    public final FailedTrackerCache cache;

    public FailedTrackersSaver(FailedTrackerCache cache) {
        this.cache = cache;
    }

    @Override
    public void accept(String[] urls) throws Exception {
        FailedTrackerCache.saveFailedUrls(this.cache, urls);
    }
}
