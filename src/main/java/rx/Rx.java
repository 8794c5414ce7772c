package rx;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import reactive.Observable;

/**
 * Observable over a single-value source: each subscriber runs the source through RxJava's
 * Single.create and gets its one value (or error) as an observable.
 */
public class Rx<T> extends Observable<T> {

    private final SingleOnSubscribe<T> singleSource;

    public Rx(SingleOnSubscribe<T> source) {
        this.singleSource = source;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        Single.create(singleSource).toObservable().subscribe(observer);
    }
}
