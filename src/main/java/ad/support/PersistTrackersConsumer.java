/*
 * Consumer that writes each received tracker array to the saved file via TrackerManager.
 */
package ad.support;

import io.reactivex.functions.Consumer;

public class PersistTrackersConsumer implements Consumer<String[]> {
    @Override
    public void accept(String[] content) {
        TrackerManager.saveFailedTrackers(manager, content);
    }

    public final TrackerManager manager;

    public PersistTrackersConsumer(TrackerManager manager) {
        this.manager = manager;
    }
}
