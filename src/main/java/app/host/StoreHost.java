package app.host;

/**
 * Holder of a deferred value that runs queued actions when the value arrives.
 * The action is one of the store action types (app.deferred, deferred or store StoreWrapper).
 */
public interface StoreHost {

    void addListener(Object action);
}
