package app.task;

/**
 * Marks an object that is told when a task finishes.
 */
public interface TaskCallback {
}
