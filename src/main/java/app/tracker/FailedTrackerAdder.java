/*
 * Emission source that adds one URL to its manager's failed list when it is not already there,
 * then emits a snapshot of the whole list and completes. A duplicate URL produces neither a value
 * nor completion.
 */
package app.tracker;

import creation.EmitterObservable;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * 任务   : 失败记录添加
 */
public class FailedTrackerAdder implements NotifyIconShower<String[]> {

    public final TrackerManager owner;
    public final String url;

    public FailedTrackerAdder(TrackerManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<String[]> emitter) throws Exception {
        if (!owner.failedUrls.contains(url)) {
            owner.failedUrls.add(url);
            TrackerManager current = TrackerManager.instance;
            owner.failedUrls.size();

            // An array copy is emitted, so the persister downstream on the IO scheduler does not
            // read the live list.
            String[] urls = owner.failedUrls.toArray(new String[owner.failedUrls.size()]);
            EmitterObservable.SourceEmitter sourceEmitter = (EmitterObservable.SourceEmitter) emitter;
            sourceEmitter.onNext(urls);
            sourceEmitter.onComplete();
        }
    }
}
