/*
 * A key-value store that forwards to another store once one is placed in target. Reads consult
 * target directly and fall back to EMPTY_RESULT or false while it is null. Writes never touch
 * target: put and remove are wrapped as actions and registered with the delegate, cast to
 * StoreHost, to be applied later against the store it supplies. The constructor also registers
 * this object with that host, so delegate must be a StoreHost or construction throws.
 */
package app.store;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

import app.callback.StoreCallback;

import ad.support.CallbackAdapter;

import app.deferred.StoreWrapper;

import ad.core.DispatchListener;

import app.host.StoreHost;

public final class DelegatingStore implements KeyValueStore {

    /**
     * One shared, data-free answer for every get made while no target is set.
     */
    public static final StoreResult EMPTY_RESULT = new NullResult();

    /**
     * Starts null, and nothing in this class sets it.
     */
    public final AtomicReference<KeyValueStore> target;

    public final StoreWrapper<KeyValueStore> delegate;

    public DelegatingStore(final StoreWrapper<KeyValueStore> delegate) {
        this.target = new AtomicReference<>(null);
        this.delegate = delegate;

        final CallbackAdapter ref = new CallbackAdapter(this, 11);
        ((StoreHost) delegate).addListener(ref);
    }

    @Override
    public void remove(@NonNull String storeName) {
        final DispatchListener action = new DispatchListener(storeName, 10);
        ((StoreHost) delegate).addListener(action);
    }

    @NonNull
    @Override
    public StoreResult get(@NonNull String id) {
        // Read once into a local, so a concurrent change between the null check and the call
        // cannot cause a null dereference.
        final KeyValueStore higher = target.get();
        return higher == null ? EMPTY_RESULT : higher.get(id);
    }

    @Override
    public boolean isReady() {
        final KeyValueStore higher = target.get();
        return higher != null && higher.isReady();
    }

    @Override
    public boolean has(@NonNull String id) {
        final KeyValueStore higher = target.get();
        return higher != null && higher.has(id);
    }

    @Override
    public void put(@NonNull String id, @NonNull String value, long timeToLive, @NonNull StoreCallback callback) {
        // Queued even when target is already set.
        final PutAction action = new PutAction(id, value, timeToLive, callback);
        ((StoreHost) delegate).addListener(action);
    }

    public static final class NullResult implements StoreResult {

        private NullResult() {}
    }
}
