/*
 * Removes a URL that was just sent successfully from the shared failed list and emits a copy of
 * what remains, for ThreadLogSaver to persist.
 */
package tracker.report;

import java.util.List;

import source.ContentEmitter;
import source.ContentSource;
import observable.Observable;

public class RetryFailedUrlSource implements ContentSource<String[]> {
    public final FailedTrackerCache cache;
    public final String url;

    public RetryFailedUrlSource(FailedTrackerCache cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<String[]> emitter) throws Exception {
        // A URL missing from the list emits nothing, but the source still completes. The
        // completion action in FailedTrackerCache therefore runs after every success.
        if (this.cache.failedUrls.contains(this.url)) {
            this.cache.failedUrls.remove(this.url);
            FailedTrackerCache current = FailedTrackerCache.instance;
            this.cache.failedUrls.size();
            List<String> list = this.cache.failedUrls;
            String[] urls = new String[list.size()];
            list.toArray(urls);
            ((Observable.CreateEmitter) emitter).onNext(urls);
        }
        ((Observable.CreateEmitter) emitter).onComplete();
    }
}
