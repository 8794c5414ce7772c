/*
 * Serves two roles for its manager. As an emission source it empties the failed list and emits an
 * empty array for saving; as an action it restarts retryFailed.
 */
package app.tracker;

import creation.EmitterObservable;
import io.reactivex.functions.Action;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * 任务   : {@link TrackerManager} 失败埋点重试任务
 */
public class TrackerRetryTask implements NotifyIconShower, Action {

    public final TrackerManager owner;

    public TrackerRetryTask(TrackerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() throws Exception {
        // Retrying only while failures remain stops the success-completion chain from looping once
        // the list is empty.
        if (owner.failedUrls.size() > 0) {
            TrackerManager current = TrackerManager.instance;
            owner.retryFailed();
        }
    }

    @Override
    public void subscribe(ContentEmitter emitter) throws Exception {
        owner.failedUrls.clear();
        EmitterObservable.SourceEmitter sourceEmitter = (EmitterObservable.SourceEmitter) emitter;
        sourceEmitter.onNext(new String[0]);
        sourceEmitter.onComplete();
    }
}
