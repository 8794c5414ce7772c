/*
 * Contract for a string key-value store: puts with a time-to-live whose outcome goes to a
 * callback, plus reads, removal and readiness checks.
 */
package app.store;

import androidx.annotation.NonNull;

import app.callback.StoreCallback;

public interface KeyValueStore {

    void remove(@NonNull String storeName);

    @NonNull StoreResult get(@NonNull String id);

    boolean isReady();

    boolean has(@NonNull String id);

    void put(@NonNull String id, @NonNull String value, long timeToLive, @NonNull StoreCallback callback);
}
