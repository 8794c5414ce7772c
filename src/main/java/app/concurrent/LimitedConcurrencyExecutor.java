/*
 * Tasks wait in workQueue and are drained by one shared worker runnable, which is handed to the
 * backing executor at most maxConcurrency times at once. pendingWorkers counts workers that were
 * submitted and have not yet finished. Each worker runs one task, then starts another if tasks
 * remain.
 */
package app.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs queued tasks on another executor with at most maxConcurrency of them running at once.
 */
public class LimitedConcurrencyExecutor implements Executor {

    private final String name;
    private final int maxConcurrency;
    private final Executor executor;
    private final BlockingQueue<Runnable> workQueue;
    private final AtomicInteger pendingWorkers = new AtomicInteger(0);
    private final Runnable worker = new Runnable() {
        @Override
        public void run() {
            try {
                // A worker takes at most one task, and the queue may already be empty if another
                // worker took it.
                Runnable task = workQueue.poll();
                if (task != null) {
                    task.run();
                }
            } finally {
                // This runs in finally, so a task that throws still frees its slot; a non-empty
                // queue then gets a new worker, so queued tasks are not left behind.
                pendingWorkers.decrementAndGet();
                if (!workQueue.isEmpty()) {
                    startWorkerIfNeeded();
                }
            }
        }
    };

    public LimitedConcurrencyExecutor(String name, int maxConcurrency, Executor executor,
            BlockingQueue<Runnable> workQueue) {
        if (maxConcurrency <= 0) {
            throw new IllegalArgumentException("max concurrency must be > 0");
        }
        this.name = name;
        this.maxConcurrency = maxConcurrency;
        this.executor = executor;
        this.workQueue = workQueue;
    }

    @Override
    public void execute(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("runnable parameter is null");
        }
        // offer fails only when a bounded queue is full, and the task is then refused with an
        // exception instead of being lost.
        if (!workQueue.offer(runnable)) {
            throw new RejectedExecutionException(name + " queue is full, size=" + workQueue.size());
        }
        startWorkerIfNeeded();
    }

    private void startWorkerIfNeeded() {
        int count = pendingWorkers.get();
        // A slot is claimed only if the count has not changed since it was read, so concurrent
        // callers cannot go past maxConcurrency. For example, with a limit of 2 and a count of 2,
        // nothing is submitted and the task waits for a worker to finish.
        while (count < maxConcurrency) {
            if (pendingWorkers.compareAndSet(count, count + 1)) {
                executor.execute(worker);
                return;
            }
            count = pendingWorkers.get();
        }
    }
}
