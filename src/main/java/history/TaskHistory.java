package history;

/**
 * Holds the entries of recorded tasks; each entry runs its task.
 */
public final class TaskHistory {

    private TaskHistory() {
    }

    public interface Entry extends Runnable {
    }
}
