/*
 * Wraps a FutureTask so it can be used as both a RunnableFuture and a ScheduledFuture.
 * Cancellation, completion queries, get and run all delegate to the wrapped task, which holds all
 * of the state.
 */
package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HandlerFuture<V> implements RunnableFuture<V>, ScheduledFuture<V> {

    /**
     * FutureTask runs its work at most once, and later run calls do nothing. get blocks until that
     * run finishes, is cancelled or throws.
     */
    public final FutureTask<V> task;

    public HandlerFuture(Handler handler, Callable<V> callable) {
        this.task = new FutureTask<>(callable);
    }

    /**
     * In the Runnable form, a successful run makes get return v, because the runnable itself
     * produces no value.
     */
    public HandlerFuture(Handler handler, Runnable runnable, V v) {
        this.task = new FutureTask<>(runnable, v);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return this.task.cancel(mayInterruptIfRunning);
    }

    @Override
    public int compareTo(Delayed delayed) {
        // Delay ordering is not supported. Any call throws UnsupportedOperationException, so
        // instances cannot sit in a delay-sorted queue.
        throw new UnsupportedOperationException();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return this.task.get();
    }

    @Override
    public long getDelay(TimeUnit timeUnit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }

    @Override
    public boolean isDone() {
        return this.task.isDone();
    }

    @Override
    public void run() {
        this.task.run();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Throws TimeoutException if the task has not finished within the given time. The task
        // itself keeps running.
        return this.task.get(timeout, unit);
    }
}
