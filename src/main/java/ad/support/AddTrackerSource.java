/*
 * Records a tracker URL as sent when subscribed, without emitting anything to the listener. The
 * shared list is capped, so it cannot grow past 201 entries.
 */
package ad.support;

import reactive.ContentEmitter;
import reactive.ContentListener;

public class AddTrackerSource implements ContentEmitter<Void> {
    public final TrackerManager manager;
    public final String url;

    public AddTrackerSource(TrackerManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    @Override
    public void subscribe(ContentListener<Void> listener) {
        manager.sentTrackers.add(url);
        // Once the list exceeds 200 entries, the oldest are removed until 2 remain. For example,
        // with 201 entries the first 199 are dropped and the last 2 are kept.
        if (manager.sentTrackers.size() > 200) {
            while (manager.sentTrackers.size() > 2) {
                manager.sentTrackers.remove(0);
            }
        }
    }
}
