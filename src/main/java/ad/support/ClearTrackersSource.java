/*
 * Clears the manager's pending tracker list when subscribed, then emits one empty array and
 * completes. TrackerManager saves that empty array to disk.
 */
package ad.support;

import operators.Observable;
import reactive.ContentEmitter;
import reactive.ContentListener;

public class ClearTrackersSource implements ContentEmitter<String[]> {
    public final TrackerManager manager;

    public ClearTrackersSource(TrackerManager manager) {
        this.manager = manager;
    }

    @Override
    public void subscribe(ContentListener<String[]> listener) {
        manager.pendingTrackers.clear();
        Observable.Emitter emitter = (Observable.Emitter) listener;
        // The empty array lets the downstream consumer overwrite the saved file with an empty
        // list.
        emitter.onNext(new String[0]);
        emitter.onComplete();
    }
}
