// Stand-in for the Facebook SDK's queue of pending report work: tasks are queued and drain runs
// each in the order queued.
package features;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class CallbackTask {

    public static final CallbackTask INSTANCE = new CallbackTask();

    public static final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    private CallbackTask() {
    }

    public static void drain() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }
}
