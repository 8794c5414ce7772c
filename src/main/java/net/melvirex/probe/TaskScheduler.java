package net.melvirex.probe;

/**
 * Jobs of the push client: each task names itself with an id.
 */
public class TaskScheduler {

    /** A job the push client runs. */
    public abstract static class Task implements Runnable {

        public abstract String getTaskId();
    }
}
