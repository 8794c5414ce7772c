/*
 * Receives tracker arrays as a consumer, or completion as an action, and flushes the manager's
 * pending list. Only http and https URLs are added before flushing.
 */
package ad.support;

import android.webkit.URLUtil;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class PendingTrackersHandler implements Consumer<String[]>, Action {
    public final TrackerManager manager;

    public PendingTrackersHandler(TrackerManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(String[] trackers) {
        for (String tracker : trackers) {
            // Non-network strings from the file are dropped here, so they are never queued or
            // persisted again.
            if (URLUtil.isNetworkUrl(tracker)) {
                manager.pendingTrackers.add(tracker);
            }
        }
        manager.flushPendingTrackers();
    }

    /**
     * On completion, a flush happens only if trackers are still pending, so an empty list causes
     * no work.
     */
    @Override
    public void run() {
        if (manager.pendingTrackers.size() > 0) {
            manager.flushPendingTrackers();
        }
    }
}
