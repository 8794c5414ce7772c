package operators;

import java.util.concurrent.Callable;

import io.reactivex.ObservableOnSubscribe;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class ObservableCreate<T> extends reactive.Observable<T> {

    public ObservableCreate(ObservableOnSubscribe<T> source) {
        super(source);
    }

    /** Emits the callable's one result, then completes. */
    public ObservableCreate(Callable<? extends T> callable) {
        this(emitter -> {
            emitter.onNext(callable.call());
            emitter.onComplete();
        });
    }
}
