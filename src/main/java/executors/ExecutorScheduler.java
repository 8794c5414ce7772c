package executors;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * An RxJava scheduler that runs its work on the given executor.
 */
public final class ExecutorScheduler extends Scheduler {

    private final Scheduler delegate;

    public ExecutorScheduler(Executor executor) {
        this.delegate = Schedulers.from(executor);
    }

    @Override
    public Worker createWorker() {
        return delegate.createWorker();
    }
}
