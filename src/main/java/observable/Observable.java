package observable;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import source.ContentEmitter;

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

    /** Emitter that {@link source.ContentSource} hands to its sources. */
    public static class CreateEmitter<T> extends ContentEmitter.Of<T> {

        public CreateEmitter(io.reactivex.ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
