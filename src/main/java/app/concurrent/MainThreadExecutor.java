/*
 * Runs work on the main thread. A call made on that thread runs inline; a call from any other
 * thread is posted to a handler on the main looper. A single shared instance is created on first
 * request.
 */
package app.concurrent;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor extends HandlerExecutor {
    public static MainThreadExecutor instance;

    public MainThreadExecutor() {
        super(new Handler(Looper.getMainLooper()));
    }

    public static MainThreadExecutor getInstance() {
        if (instance == null) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable runnable) {
        // From the main thread the runnable finishes before execute returns. From other threads it
        // runs later, in the order it was posted.
        if (Thread.currentThread() == this.handler.getLooper().getThread()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }
}
