package app.tracker;

import handlers.ValueConsumer;

/**
 * 任务   : {@link TrackerManager} 失败埋点持久化
 */
public class FailedTrackerPersister implements ValueConsumer<String[]> {

    public final TrackerManager owner;

    public FailedTrackerPersister(TrackerManager owner) {
        this.owner = owner;
    }

    @Override
    public void accept(String[] strings) throws Exception {
        TrackerManager.saveFailedTrackers(owner, strings);
    }
}
