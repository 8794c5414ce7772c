/*
 * Limits work to one task at a time on the given executor, through the superclass with a
 * concurrency of 1. Tasks waiting their turn go into an unbounded LinkedBlockingQueue.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class SerialExecutor extends LimitedConcurrencyExecutor {

    public SerialExecutor(Executor executor) {
        super("SerialExecutor", 1, executor, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public synchronized void execute(Runnable runnable) {
        // Synchronizing on the instance keeps concurrent submissions from entering the superclass
        // at the same time.
        super.execute(runnable);
    }
}
