package singles;

import java.util.NoSuchElementException;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Single built from a source that is handed an {@link Emitter}: the first value it emits is the
 * result. Hands everything on to RxJava's {@link Single}.
 */
public final class CreateSingle<T> implements SingleSource<T> {

    private final Single<T> single;

    public CreateSingle(final ObservableOnSubscribe<T> source) {
        this(Single.create(e -> {
            Emitter<T> emitter = new Emitter<>(e);
            if (source instanceof reactive.DataSource) {
                ((reactive.DataSource<T>) source).subscribe((reactive.Emitter<T>) emitter);
            } else if (source instanceof observable.DataSource) {
                ((observable.DataSource<T>) source).subscribe((observable.Emitter<T>) emitter);
            } else {
                source.subscribe(emitter);
            }
        }));
    }

    private CreateSingle(Single<T> single) {
        this.single = single;
    }

    public CreateSingle<T> subscribeOn(Scheduler scheduler) {
        return new CreateSingle<>(single.subscribeOn(scheduler));
    }

    public CreateSingle<T> observeOn(Scheduler scheduler) {
        return new CreateSingle<>(single.observeOn(scheduler));
    }

    /** Maps the value to a further single and continues with its result (flatMap). */
    public <R> CreateSingle<R> withRequest(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return new CreateSingle<>(single.flatMap(mapper));
    }

    public Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return single.subscribe(onSuccess, onError);
    }

    @Override
    public void subscribe(SingleObserver<? super T> observer) {
        single.subscribe(observer);
    }

    /** Emitter handed to the source: its first value is the single's result. */
    public static final class Emitter<T> implements reactive.Emitter<T>, observable.Emitter<T>, operators.Rx.Subscriber<T> {

        private final SingleEmitter<T> emitter;

        public Emitter(SingleEmitter<T> emitter) {
            this.emitter = emitter;
        }

        public void onSuccess(T value) {
            emitter.onSuccess(value);
        }

        @Override
        public void onNext(T value) {
            emitter.onSuccess(value);
        }

        @Override
        public void onError(Throwable error) {
            emitter.onError(error);
        }

        @Override
        public void onComplete() {
            // Completing without a value is an error for a single; after a value it is ignored.
            if (!emitter.isDisposed()) {
                emitter.onError(new NoSuchElementException());
            }
        }

        @Override
        public void setDisposable(Disposable d) {
            emitter.setDisposable(d);
        }

        @Override
        public void setCancellable(Cancellable c) {
            emitter.setCancellable(c);
        }

        @Override
        public boolean isDisposed() {
            return emitter.isDisposed();
        }

        @Override
        public ObservableEmitter<T> serialize() {
            return this;
        }

        @Override
        public boolean tryOnError(Throwable t) {
            return emitter.tryOnError(t);
        }
    }
}
