/*
 * Captures one put so it can be replayed later: apply casts whatever the reference holds to
 * KeyValueStore and calls put with the saved arguments.
 */
package app.store;

import app.callback.StoreCallback;

import app.deferred.StoreActionRef;
import app.deferred.StoreWrapper;

public final class PutAction implements StoreWrapper.StoreAction {

    public final String key;

    public final String value;

    /**
     * Passed through unchanged as put's timeToLive.
     */
    public final long expiry;

    public final StoreCallback callback;

    public PutAction(final String key, final String value, final long expiry, final StoreCallback callback) {
        this.key = key;
        this.value = value;
        this.expiry = expiry;
        this.callback = callback;
    }

    @Override
    public final void apply(final StoreActionRef reference) {
        ((KeyValueStore) reference.get()).put(key, value, expiry, callback);
    }
}
