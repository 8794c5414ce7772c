/*
 * Consumer that ignores the errors it receives, so a failed pipeline step is dropped quietly.
 */
package tracker.report;

import io.reactivex.functions.Consumer;

public class ErrorLogConsumer implements Consumer<Throwable> {
    public ErrorLogConsumer(FailedTrackerCache cache) {}

    @Override
    public void accept(Throwable throwable) throws Exception {}
}
