package app.loader;

/**
 * Returned by AdLoaderFactory methods and held in Request2.
 */
public interface Cancellable {
    void cancel();
}
