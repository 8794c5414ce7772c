package store;

import app.deferred.StoreActionRef;

/**
 * A value that may become available later, as {@link app.deferred.StoreWrapper}. Its actions are
 * written under several method names; running an action (apply) runs whichever one it overrides.
 */
public interface StoreWrapper<T> extends app.deferred.StoreWrapper<T> {

    interface StoreAction<T> extends app.deferred.StoreWrapper.StoreAction<T> {

        @Override
        default void apply(StoreActionRef<T> reference) {
            handle(reference);
            accept(reference);
            onEvent(reference);
        }

        default void handle(StoreActionRef<T> reference) {
        }

        default void accept(StoreActionRef<T> reference) {
        }

        default void onEvent(StoreActionRef<T> reference) {
        }
    }
}
