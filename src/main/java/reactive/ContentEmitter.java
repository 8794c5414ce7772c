package reactive;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Both sides of an observable under one name: a source (subscribe with a
 * {@link ContentListener}) and the emitter a {@link ContentSource} is given ({@link Of}, which
 * hands every call on to an RxJava emitter).
 */
public interface ContentEmitter<T> extends ObservableOnSubscribe<T> {

    void subscribe(ContentListener<T> listener) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(new ContentListener.Of<>(emitter));
    }

    default void onNext(T value) {
        throw new UnsupportedOperationException("not an emitter");
    }

    default void onError(Throwable error) {
        throw new UnsupportedOperationException("not an emitter");
    }

    default void onComplete() {
        throw new UnsupportedOperationException("not an emitter");
    }

    default boolean isDisposed() {
        throw new UnsupportedOperationException("not an emitter");
    }

    default void setCancellable(io.reactivex.functions.Cancellable c) {
        throw new UnsupportedOperationException("not an emitter");
    }

    /** Emitter given to a {@link ContentSource}: hands every call on to an RxJava emitter, as reactive.Emitter.Of does. */
    class Of<T> extends Emitter.Of<T> implements ContentEmitter<T>, operators.Observable.Emitter<T> {

        public Of(ObservableEmitter<T> emitter) {
            super(emitter);
        }

        @Override
        public void subscribe(ContentListener<T> listener) throws Exception {
            throw new UnsupportedOperationException("not a source");
        }
    }
}
