package app.deferred;

/**
 * A value that may become available later; actions queued on it run once it is there.
 */
public interface StoreWrapper<T> {

    interface StoreAction<T> {

        void apply(StoreActionRef<T> reference);
    }
}
