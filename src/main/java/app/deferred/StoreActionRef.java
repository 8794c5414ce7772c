package app.deferred;

/**
 * Gives access to a value once it is available.
 */
public interface StoreActionRef<T> {

    T get();
}
