/*
 * Adds a URL to the shared failed list and emits a copy of the whole list, which
 * FailedTrackersSaver then persists.
 */
package tracker.report;

import java.util.List;

import source.ContentEmitter;
import source.ContentSource;
import observable.Observable;

public class FailedUrlRecorder implements ContentSource<String[]> {
    public final FailedTrackerCache cache;

    public final String url;

    public FailedUrlRecorder(FailedTrackerCache cache, String url) {
        this.cache = cache;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<String[]> emitter) throws Exception {
        // A URL already in the list emits nothing, so a repeated failure adds no duplicate and
        // saves nothing.
        if (!this.cache.failedUrls.contains(this.url)) {
            this.cache.failedUrls.add(this.url);
            FailedTrackerCache current = FailedTrackerCache.instance;
            this.cache.failedUrls.size();
            List<String> list = this.cache.failedUrls;
            // A copied array is emitted, so the saving step on the IO thread works on its own copy
            // while the main thread changes the list.
            String[] urls = new String[list.size()];
            list.toArray(urls);
            ((Observable.CreateEmitter) emitter).onNext(urls);
            ((Observable.CreateEmitter) emitter).onComplete();
        }
    }
}
