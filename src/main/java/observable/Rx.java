package observable;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class Rx<T> extends reactive.Observable<T> {

    public Rx(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
