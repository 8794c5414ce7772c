package reactive;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

/**
 * Single over a source: each subscriber runs the source through RxJava's create, and its one value
 * (or error) is the result.
 */
public class Rx<T> extends Single<T> {

    private final ObservableOnSubscribe<T> source;

    public Rx(ObservableOnSubscribe<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        io.reactivex.Observable.create(source).singleOrError().subscribe(observer);
    }
}
