package reactive;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source of an observable: called with a {@link Emitter} for each subscriber.
 */
public interface DataSource<T> extends ObservableOnSubscribe<T> {

    void subscribe(Emitter<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(new Emitter.Of<>(emitter));
    }
}
