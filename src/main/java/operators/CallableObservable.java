package operators;

import io.reactivex.Observer;

import java.util.concurrent.Callable;

/**
 * Observable over a callable: each subscriber runs the callable through RxJava's fromCallable and
 * gets its one result or its error.
 */
public class CallableObservable<T> extends io.reactivex.Observable<T> {

    private final Callable<? extends T> callable;

    public CallableObservable(Callable<? extends T> callable) {
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        io.reactivex.Observable.<T>fromCallable(callable).subscribe(observer);
    }
}
