package app.tracker;

import handlers.ValueConsumer;

/**
 * 任务   : 忽略追踪过程中的错误
 */
public class ErrorConsumer implements ValueConsumer<Throwable> {

    public ErrorConsumer(TrackerManager trackerManager) {
    }

    /**
     * Swallows errors so they do not reach the default error handler.
     */
    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
