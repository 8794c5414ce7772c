/*
 * Foreground listener that, when the app goes to the background, queues stats cleanup on the stats
 * write pool and flushes pending stats.
 */
package ad.support;

import ad.core.CleanupTask;
import ad.core.StatsManager;

public class ForegroundCallback implements ForegroundListener {
    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Cleanup is queued only once StatsManager exists, but flushPending is called in either
        // case.
        if (StatsManager.isInitialized()) {
            StatsManager.instance.writePool.execute(new CleanupTask());
        }
        StatsManager.flushPending();
    }
}
