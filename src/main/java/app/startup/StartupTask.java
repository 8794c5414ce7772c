/*
 * Runs one of six startup actions, chosen by taskId and shared as the static constants. ASYNC_TASK
 * only submits ONCE_TASK to the app executor, while holding the TaskHolder class lock. ONCE_TASK
 * starts TaskHolder.instance when its initialized flag is still clear. Cases 0 and 1 each first
 * ask ErrorGuard whether their class is disabled, and report any Throwable to it instead of
 * letting it escape.
 */
package app.startup;

import com.inmobi.media.be;
import com.inmobi.media.f5;
import com.inmobi.media.n3;
import com.inmobi.media.uc;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppContextHolder;
import app.guard.ErrorGuard;
import app.tasks.TaskHolder;

public final class StartupTask implements Runnable {
    public static final StartupTask ASYNC_TASK = new StartupTask(0);
    public static final StartupTask ONCE_TASK = new StartupTask(1);
    public static final StartupTask BE_INIT = new StartupTask(2);
    public static final StartupTask F5_INIT = new StartupTask(3);
    public static final StartupTask N3_INIT = new StartupTask(4);
    public static final StartupTask UC_INIT = new StartupTask(5);
    public final int taskId;

    public StartupTask(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Ids 2, 3 and 4 call static methods directly, and every other id, including 5, falls to
        // the default; none of these cases is guarded, so their exceptions reach the caller.
        switch (taskId) {
            case 0:
                if (!ErrorGuard.isDisabled(StartupScheduler.class)) {
                    try {
                        synchronized (TaskHolder.class) {
                            if (!ErrorGuard.isDisabled(TaskHolder.class)) {
                                try {
                                    // Only the hand-off to the executor happens here; ONCE_TASK
                                    // later runs on an executor thread, outside this lock.
                                    AppContextHolder.executor().execute(ONCE_TASK);
                                } catch (Throwable e) {
                                    ErrorGuard.report(e, TaskHolder.class);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        ErrorGuard.report(e, StartupScheduler.class);
                    }
                }
                break;
            case 1:
                if (!ErrorGuard.isDisabled(TaskHolder.class)) {
                    try {
                        AtomicBoolean s = TaskHolder.initialized;
                        // The flag is set before start() runs, so a later run skips the start even
                        // if start() throws; the read and the write are two separate steps.
                        if (!s.get()) {
                            s.set(true);
                            TaskHolder.instance.start();
                        }
                    } catch (Throwable e) {
                        ErrorGuard.report(e, TaskHolder.class);
                    }
                }
                break;
            case 2:
                be.b();
                break;
            case 3:
                f5.c();
                break;
            case 4:
                n3.A();
                break;
            default:
                uc.g();
                break;
        }
    }
}
