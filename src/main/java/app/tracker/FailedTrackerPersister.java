/*
 * Consumer that writes each emitted failed-URL array to the cache through
 * TrackerManager.saveFailedTrackers.
 */
package app.tracker;

import io.reactivex.functions.Consumer;

/**
 * 任务   : {@link TrackerManager} 失败埋点持久化
 */
public class FailedTrackerPersister implements Consumer<String[]> {

    public final TrackerManager owner;

    public FailedTrackerPersister(TrackerManager owner) {
        this.owner = owner;
    }

    @Override
    public void accept(String[] strings) throws Exception {
        TrackerManager.saveFailedTrackers(owner, strings);
    }
}
