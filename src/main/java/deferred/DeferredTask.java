package deferred;

/**
 * Work handed to an executor to be run later; execute() does the work.
 */
public interface DeferredTask {
    void execute();
}
