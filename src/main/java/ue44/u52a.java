/*
 * Builds an RxJava Observable from a u783_2 source, which is handed a u37f_2 emitter for each
 * subscriber. Each chaining method wraps a new Observable in a new u52a and leaves the receiver
 * unchanged, so the result must be used. Subscribing returns a u620_2 handle whose dispose ends
 * the chain.
 */
package ue44;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import u165.u620_2;
import u1ad.u782_2;
import u1ad.u783_2;

/**
 * An observable created from a {@link u783_2} source, handing on to RxJava: subscribeOn (މ),
 * observeOn (ބ), doOnNext (ԫ) and subscribe (އ).
 */
public class u52a<T> {

    public final Observable<T> observable;

    public u52a(final u783_2<T> source) {
        // Observable.create runs this lambda once per subscription, so the source is called anew,
        // with a fresh emitter, for every subscriber. An exception the source throws reaches
        // onError.
        this(Observable.create(emitter -> source.subscribe(new u37f_2<>(emitter))));
    }

    private u52a(Observable<T> observable) {
        this.observable = observable;
    }

    public u52a<T> މ(Scheduler scheduler) {
        return new u52a<>(observable.subscribeOn(scheduler));
    }

    public u52a<T> ބ(Scheduler scheduler) {
        // Only the steps added after this call run on the given scheduler, so ԫ placed before ބ
        // runs its action on the source's thread.
        return new u52a<>(observable.observeOn(scheduler));
    }

    public u52a<T> ԫ(Consumer<? super T> onNext) {
        return new u52a<>(observable.doOnNext(onNext));
    }

    public u620_2 އ(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
                     Consumer<? super Disposable> onSubscribe) {
        return new u620_2.Of(observable.subscribe(onNext, onError, onComplete, onSubscribe));
    }

    /**
     * The emitter a source gets: ԩ emits a value, Ϳ completes.
     */
    public static class u37f_2<T> implements u782_2<T> {
        public final ObservableEmitter<T> emitter;

        public u37f_2(ObservableEmitter<T> emitter) {
            this.emitter = emitter;
        }

        /**
         * The value goes straight to the RxJava emitter, which drops it once the subscriber has
         * disposed.
         */
        public void ԩ(T value) {
            emitter.onNext(value);
        }

        public void Ϳ() {
            emitter.onComplete();
        }
    }
}
