/*
 * Wraps an RxJava Observable so a caller can start an interval timer and subscribe to it with four
 * callbacks, getting back a handle typed as u620.
 */
package u78a.u58f;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import u78a.u58f.u78d.u620;

/**
 * A stream of values over RxJava's Observable.
 */
public class u781<T> {

    private final Observable<T> source;

    public u781(Observable<T> source) {
        this.source = source;
    }

    /** Ticks 0, 1, 2, ... after the initial delay and then once every period. */
    public static u781<Long> އ(long initialDelay, long period, TimeUnit unit) {
        // Ticks with initialDelay 2, period 5 and SECONDS come at 2 s, 7 s, 12 s and so on, until
        // the subscription is disposed.
        return new u781<>(Observable.interval(initialDelay, period, unit));
    }

    public u620 ގ(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
                  Consumer<? super Disposable> onSubscribe) {
        // The RxJava Disposable is wrapped in u620_2.Of, which also implements u620, so disposing
        // the returned handle ends the subscription.
        return new u165.u620_2.Of(source.subscribe(onNext, onError, onComplete, onSubscribe));
    }
}
