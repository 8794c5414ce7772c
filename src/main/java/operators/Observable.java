package operators;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class Observable<T> extends io.reactivex.Observable<T> {

    private final ObservableOnSubscribe<T> source;

    public Observable(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        io.reactivex.Observable.create(source).subscribe(observer);
    }

    /**
     * The emitter a source is given, as its sources call it; {@link reactive.ContentListener} and
     * {@link reactive.ContentEmitter.Of} are such emitters.
     */
    public interface Emitter<T> {

        void onNext(T value);

        void onComplete();

        /** Emits the value; the source completes by itself. */
        default void onSuccess(T value) {
            onNext(value);
        }
    }
}
