/*
 * Serves FailedTrackerCache in two roles. As a source it empties the failed URL list and emits an
 * empty array, so the persisted list is overwritten. As a completion action it retries the
 * remaining failed URLs whenever any are left.
 */
package tracker.report;

import io.reactivex.functions.Action;
import source.ContentEmitter;
import source.ContentSource;
import observable.Observable;

public class ClearTrackersTask implements Action, ContentSource {
    public final FailedTrackerCache cache;

    public ClearTrackersTask(FailedTrackerCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() throws Exception {
        if (this.cache.failedUrls.size() > 0) {
            FailedTrackerCache current = FailedTrackerCache.instance;
            this.cache.retryFailed();
        }
    }

    @Override
    public void subscribe(ContentEmitter emitter) throws Exception {
        this.cache.failedUrls.clear();
        ((Observable.CreateEmitter) emitter).onNext(new String[0]);
        ((Observable.CreateEmitter) emitter).onComplete();
    }
}
