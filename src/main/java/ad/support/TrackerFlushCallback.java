/*
 * Foreground listener that retries all pending trackers when the app returns to the foreground.
 */
package ad.support;

public class TrackerFlushCallback implements ForegroundListener {
    public final TrackerManager manager;

    public TrackerFlushCallback(TrackerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onForeground() {
        manager.flushPendingTrackers();
    }

    @Override
    public void onBackground() {
        // empty
    }
}
