package listeners;

/**
 * A callback handed to an Action by MainThreadDispatcher.dispatch.
 */
public interface Callback {
}
