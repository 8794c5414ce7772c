/*
 * A Future that also accepts a runnable listener, together with the executor that should run it.
 */
package app.future;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {

   void addListener(Runnable runnable, Executor executor);
}
