package u1ad;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import u165.u620_2;

/**
 * A timed observable chain that hands on to RxJava's Observable.
 */
public final class u781_2<T> {

    public final Observable<T> source;

    public u781_2(Observable<T> source) {
        this.source = source;
    }

    /**
     * Emits 0L, 1L, ... once every delay, the first after one delay.
     */
    public static u781_2<Long> ހ(long delay, TimeUnit unit) {
        return new u781_2<>(Observable.interval(delay, delay, unit));
    }

    /**
     * Emits 0L, 1L, ... after the initial delay, then once every period.
     */
    public static u781_2<Long> ֏(long initialDelay, long period, TimeUnit unit) {
        return new u781_2<>(Observable.interval(initialDelay, period, unit));
    }

    public <R> u781_2<R> ނ(Function<? super T, ? extends R> mapper) {
        return new u781_2<>(source.map(mapper));
    }

    public u781_2<T> ԭ(Predicate<? super T> predicate) {
        return new u781_2<>(source.filter(predicate));
    }

    public u781_2<T> ބ(Scheduler scheduler) {
        return new u781_2<>(source.observeOn(scheduler));
    }

    public u620_2 އ(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
            Consumer<? super Disposable> onSubscribe) {
        return new u620_2.Of(source.subscribe(onNext, onError, onComplete, onSubscribe));
    }
}
