package stream;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class EmitterObservable<T> extends reactive.Observable<T> {

    public EmitterObservable(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
