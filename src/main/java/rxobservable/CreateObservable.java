package rxobservable;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class CreateObservable<T> extends reactive.Observable<T> {

    public CreateObservable(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
