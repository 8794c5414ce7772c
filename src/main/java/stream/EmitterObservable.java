package stream;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class EmitterObservable<T> extends Observable<T> {

    private final ObservableOnSubscribe<T> source;

    public EmitterObservable(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Observable.create(source).subscribe(observer);
    }
}
