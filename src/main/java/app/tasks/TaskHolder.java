package app.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Start-up work that runs once: tasks added before {@link #start()} run when it is called.
 */
public final class TaskHolder {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final TaskHolder instance = new TaskHolder();

    private final List<Runnable> tasks = new ArrayList<>();

    public synchronized void add(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : toRun) {
            task.run();
        }
    }
}
