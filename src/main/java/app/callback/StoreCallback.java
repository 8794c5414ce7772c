package app.callback;

/**
 * Told about the outcome of a key-value store write.
 */
public interface StoreCallback {
}
