package executors;

import java.util.concurrent.Executor;

/**
 * An RxJava scheduler that runs its work on the given executor.
 */
public final class ExecutorScheduler extends io.reactivex.internal.schedulers.ExecutorScheduler {

    public ExecutorScheduler(Executor executor) {
        super(executor, false);
    }
}
