package observables;

import io.reactivex.ObservableOnSubscribe;

import reactive.Observable;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class ObservableCreate<T> extends Observable<T> {

    public ObservableCreate(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
