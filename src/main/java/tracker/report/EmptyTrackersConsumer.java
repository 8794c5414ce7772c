/*
 * Consumer that ignores the arrays it receives, filling the onNext slot of a pipeline.
 */
package tracker.report;

import io.reactivex.functions.Consumer;

public class EmptyTrackersConsumer implements Consumer<String[]> {
    public EmptyTrackersConsumer(FailedTrackerCache cache) {}

    @Override
    public void accept(String[] urls) throws Exception {}
}
