/*
 * Discards emitted URL arrays; TrackerManager uses it as the value handler after a successful
 * request.
 */
package app.tracker;

import io.reactivex.functions.Consumer;

/**
 * 任务   : 忽略追踪结果
 */
public class EmptyResultConsumer implements Consumer<String[]> {

    public EmptyResultConsumer(TrackerManager trackerManager) {
    }

    @Override
    public void accept(String[] strings) throws Exception {

    }
}
