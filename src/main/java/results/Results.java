package results;

import io.reactivex.Observable;

/**
 * Shared results of RxJava chains.
 */
public final class Results {

    /** Completes at once without a value (RxJava's empty observable). */
    public static final Observable<Object> EMPTY = Observable.empty();

    private Results() {
    }
}
