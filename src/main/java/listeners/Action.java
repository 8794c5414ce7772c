package listeners;

/**
 * Listener of a MainThreadDispatcher; dispatch runs on the main thread.
 */
public interface Action {
    void dispatch(Callback callback);
}
