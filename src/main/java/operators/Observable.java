package operators;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class Observable<T> extends reactive.Observable<T> {

    public Observable(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
