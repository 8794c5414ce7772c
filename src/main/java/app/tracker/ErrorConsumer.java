/*
 * Swallows any error raised while handling a successful tracking request, so such errors stay
 * silent.
 */
package app.tracker;

import io.reactivex.functions.Consumer;

/**
 * 任务   : 忽略追踪过程中的错误
 */
public class ErrorConsumer implements Consumer<Throwable> {

    public ErrorConsumer(TrackerManager trackerManager) {
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
    }
}
