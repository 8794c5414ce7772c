package operators;

import io.reactivex.ObservableEmitter;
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

    /** The emitter a source is given: an RxJava {@link ObservableEmitter}. */
    public interface Emitter<T> extends ObservableEmitter<T> {
    }
}
