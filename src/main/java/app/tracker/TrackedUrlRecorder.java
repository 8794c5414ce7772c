/*
 * Emission source that appends a URL to its manager's tracked history and emits nothing.
 */
package app.tracker;

import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * 任务   : {@link TrackerManager} 被追踪链接记录行为
 */
public class TrackedUrlRecorder implements NotifyIconShower<Void> {

    public final TrackerManager owner;
    public final String url;

    public TrackedUrlRecorder(TrackerManager owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void subscribe(ContentEmitter<Void> emitter) throws Exception {
        owner.trackedUrls.add(url);
        // Past 200 entries the history is cut from the front down to its last two, so 201 entries
        // lose 199, and trackedSet is emptied as well.
        if (owner.trackedUrls.size() > 200) {
            while (owner.trackedUrls.size() > 2) {
                owner.trackedUrls.remove(0);
            }
            owner.trackedSet.clear();
        }
    }
}
