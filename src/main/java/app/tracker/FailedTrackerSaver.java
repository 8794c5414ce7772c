package app.tracker;

import handlers.ValueConsumer;

/**
 * 任务   : {@link TrackerManager} 失败埋点保存行为
 */
public class FailedTrackerSaver implements ValueConsumer<String[]> {

    public final TrackerManager owner;

    public FailedTrackerSaver(TrackerManager owner) {
        this.owner = owner;
    }

    /**
     * Writes the whole array under the failed-trackers cache key, ignoring the owner.
     */
    @Override
    public void accept(String[] strings) throws Exception {
        TrackerManager.saveFailedTrackers(owner, strings);
    }
}
