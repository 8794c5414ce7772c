package disposables;

/**
 * A running request or subscription that can be stopped.
 */
public interface DisposableHandle {

    void dispose();
}
