package reactive;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Source of an observable: called with a {@link ContentEmitter} for each subscriber.
 */
public interface ContentSource<T> extends ObservableOnSubscribe<T> {

    void subscribe(ContentEmitter<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe((ContentEmitter<T>) new ContentEmitter.Of<>(emitter));
    }
}
