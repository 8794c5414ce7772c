/*
 * Stores the array that ClearTrackersTask emits during retryFailed. That array is empty, so the
 * saved failed list is cleared.
 */
package tracker.report;

import io.reactivex.functions.Consumer;

public class SavedTrackersConsumer implements Consumer<String[]> {
    public final FailedTrackerCache cache;

    public SavedTrackersConsumer(FailedTrackerCache cache) {
        this.cache = cache;
    }

    @Override
    public void accept(String[] urls) throws Exception {
        FailedTrackerCache.saveFailedUrls(this.cache, urls);
    }
}
