package app.executor;

/**
 * Marks an object that listens to the task executor.
 */
public interface ExecutorListener {
}
