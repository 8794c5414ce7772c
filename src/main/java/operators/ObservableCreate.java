package operators;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class ObservableCreate<T> extends reactive.Observable<T> {

    public ObservableCreate(ObservableOnSubscribe<T> source) {
        super(source);
    }
}
