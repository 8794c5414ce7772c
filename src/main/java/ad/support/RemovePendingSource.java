/*
 * Removes one URL from the pending list when subscribed. If the URL was present, it emits the
 * remaining list; it always completes. An absent URL emits nothing, so the saved file is not
 * rewritten.
 */
package ad.support;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentListener;

public class RemovePendingSource implements ContentEmitter<String[]> {
    public final TrackerManager manager;
    public final String url;

    public RemovePendingSource(TrackerManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void subscribe(ContentListener<String[]> listener) {
        if (manager.pendingTrackers.contains(url)) {
            manager.pendingTrackers.remove(url);
            manager.pendingTrackers.size();
            String[] srcFiles = new String[manager.pendingTrackers.size()];
            // A snapshot is emitted so the IO-side write does not read the live list while the
            // main thread changes it.
            srcFiles = manager.pendingTrackers.toArray(srcFiles);
            ((Observable.Emitter) listener).onNext(srcFiles);
        }
        ((Observable.Emitter) listener).onComplete();
    }
}
