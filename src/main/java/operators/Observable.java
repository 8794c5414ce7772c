package operators;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class Observable<T> extends reactive.Observable<T> {

    public Observable(ObservableOnSubscribe<T> source) {
        super(source);
    }

    /**
     * The emitter a source is given, as its sources call it; {@link reactive.ContentListener} and
     * {@link reactive.ContentEmitter.Of} are such emitters.
     */
    public interface Emitter<T> {

        void onNext(T value);

        void onComplete();

        void onError(Throwable error);

        /** Emits the value; the source completes by itself. */
        default void onSuccess(T value) {
            onNext(value);
        }

        /** Completes the source; after an error it does nothing more. */
        default void finish() {
            onComplete();
        }
    }
}
