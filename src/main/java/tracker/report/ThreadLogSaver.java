/*
 * Persists the failed list left after a successful request, as emitted by RetryFailedUrlSource; in
 * that pipeline it runs on the IO thread.
 */
package tracker.report;

import io.reactivex.functions.Consumer;

public class ThreadLogSaver implements Consumer<String[]> {
    public final FailedTrackerCache cache;

    public ThreadLogSaver(FailedTrackerCache cache) {
        this.cache = cache;
    }

    @Override
    public void accept(String[] urls) throws Exception {
        FailedTrackerCache current = FailedTrackerCache.instance;
        Thread thread = Thread.currentThread();
        thread.getName();
        FailedTrackerCache.saveFailedUrls(this.cache, urls);
    }
}
