/*
 * Consumer that persists the failed-URL array left after a successful request; TrackerManager runs
 * it in doOnNext on the IO scheduler.
 */
package app.tracker;

import io.reactivex.functions.Consumer;

/**
 * 任务   : {@link TrackerManager} 追踪结果保存行为
 */
public class TrackerResultSaver implements Consumer<String[]> {

    public final TrackerManager owner;

    public TrackerResultSaver(TrackerManager owner) {
        this.owner = owner;
    }

    @Override
    public void accept(String[] strings) throws Exception {
        TrackerManager current = TrackerManager.instance;
        Thread.currentThread().getName();
        TrackerManager.saveFailedTrackers(owner, strings);
    }
}
