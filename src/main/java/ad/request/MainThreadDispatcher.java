/*
 * Runs listener work on the main thread: runOnMain executes a task inline when the caller is
 * already on the main looper and otherwise posts it to AdStatTracker.handler. dispatch uses this
 * to forward a Callback to the listener.
 */
package ad.request;

import android.os.Looper;

import com.fyber.u528_2;

import java.util.Objects;

import listeners.Action;
import listeners.Callback;

public abstract class MainThreadDispatcher<U, V> {
    public final Class<? extends Action>[] classes;
    public Action listener;

    @SuppressWarnings("unchecked")
    public MainThreadDispatcher(Class<? extends Action>... classes) {
        this.classes = classes;
    }

    public final void runOnMain(BlockedAuthorStore task) {
        Objects.requireNonNull(u528_2.Ϳ());

        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.execute();
        } else {
            AdStatTracker.handler.post(task);
        }
    }

    public void dispatch(final Callback callback) {
        runOnMain(new BlockedAuthorStore(0) {
            @Override
            public void execute() {
                // listener is read when the task runs, not when dispatch is called.
                listener.dispatch(callback);
            }
        });
    }
}
