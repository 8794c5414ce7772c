/*
 * Consumer that writes the remaining pending trackers to the saved file.
 */
package ad.support;

import io.reactivex.functions.Consumer;

public class SaveTrackersConsumer implements Consumer<String[]> {
    public final TrackerManager manager;

    public SaveTrackersConsumer(TrackerManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(String[] pendingUrls) {
        Thread.currentThread().getName();
        // Runs on the IO scheduler in dropPendingTracker, so the file write stays off the main
        // thread.
        TrackerManager.saveFailedTrackers(manager, pendingUrls);
    }
}
