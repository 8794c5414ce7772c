/*
 * Emission source that drops one URL from its manager's failed list and, only if the URL was
 * there, emits the remaining URLs as an array.
 */
package app.tracker;

import creation.EmitterObservable;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * 任务   : {@link TrackerManager} 失败追踪移除行为
 */
public class FailedTrackerRemover implements NotifyIconShower<String[]> {

    public final TrackerManager owner;
    public final String url;

    public FailedTrackerRemover(TrackerManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<String[]> emitter) throws Exception {
        // Completion is signalled in both branches, so the manager's completion action,
        // TrackerRetryTask.run, fires after every successful request.
        if (owner.failedUrls.contains(url)) {
            owner.failedUrls.remove(url);
            TrackerManager current = TrackerManager.instance;
            owner.failedUrls.size();

            String[] urls = owner.failedUrls.toArray(new String[owner.failedUrls.size()]);
            ((EmitterObservable.SourceEmitter) emitter).onNext(urls);
        }
        ((EmitterObservable.SourceEmitter) emitter).onComplete();
    }
}
