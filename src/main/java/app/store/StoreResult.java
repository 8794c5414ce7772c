package app.store;

/**
 * Answer for a key-value store request.
 *
 */
public interface StoreResult {

}
