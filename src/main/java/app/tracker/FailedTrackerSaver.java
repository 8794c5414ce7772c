/*
 * Consumer that stores each emitted failed-URL array through TrackerManager.saveFailedTrackers;
 * retryFailed uses it to store the empty array after clearing the list.
 */
package app.tracker;

import io.reactivex.functions.Consumer;

/**
 * 任务   : {@link TrackerManager} 失败埋点保存行为
 */
public class FailedTrackerSaver implements Consumer<String[]> {

    public final TrackerManager owner;

    public FailedTrackerSaver(TrackerManager owner) {
        this.owner = owner;
    }

    @Override
    public void accept(String[] strings) throws Exception {
        TrackerManager.saveFailedTrackers(owner, strings);
    }
}
