package creation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import reactive.ContentEmitter;
import reactive.NotifyIconShower;

/**
 * An RxJava observable built from a source that emits through a {@link SourceEmitter}. The
 * operators keep this type, so the chain can end in {@link #subscribeNext} or
 * {@link #subscribeQuietly}.
 */
public class EmitterObservable<T> {

    private final Observable<T> observable;

    public EmitterObservable(final NotifyIconShower<T> source) {
        this.observable = Observable.create((ObservableEmitter<T> emitter) -> source.subscribe((ContentEmitter<T>) new SourceEmitter<>(emitter)));
    }

    private EmitterObservable(Observable<T> observable, Void chained) {
        this.observable = observable;
    }

    public EmitterObservable<T> subscribeOn(Scheduler scheduler) {
        return new EmitterObservable<>(observable.subscribeOn(scheduler), null);
    }

    public EmitterObservable<T> observeOn(Scheduler scheduler) {
        return new EmitterObservable<>(observable.observeOn(scheduler), null);
    }

    public EmitterObservable<T> doOnNext(Consumer<? super T> onNext) {
        return new EmitterObservable<>(observable.doOnNext(onNext), null);
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError,
                                Action onComplete, Consumer<? super Disposable> onSubscribe) {
        return observable.subscribe(onNext, onError, onComplete, onSubscribe);
    }

    public Disposable subscribeNext(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }

    /** Subscribes and drops both the items and any error. */
    public Disposable subscribeQuietly() {
        return observable.subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    /**
     * The emitter handed to the source; it passes each call on to RxJava's emitter.
     */
    public static class SourceEmitter<T> extends ContentEmitter.Of<T> {

        public SourceEmitter(ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
