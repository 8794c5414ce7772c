package app.host;

import app.deferred.StoreWrapper;

/**
 * Holder of a deferred value that runs queued actions when the value arrives.
 */
public interface StoreHost {

    void addListener(StoreWrapper.StoreAction action);
}
