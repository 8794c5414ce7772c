package app.concurrent;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the thread of a {@link Handler}.
 */
public class HandlerExecutor implements Executor {

    protected final Handler handler;

    public HandlerExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
