/*
 * Observer that ends a Single and is itself the holder of the upstream Disposable, as an
 * AtomicReference. Either terminal callback marks the reference DISPOSED before calling its
 * consumer, so isDisposed turns true and a later dispose has nothing to cancel. Errors thrown by
 * the consumers go to RxJavaPlugins, never back upstream.
 */
package observers;

import java.util.concurrent.atomic.AtomicReference;

import disposables.DisposableHandle;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Ends a Single: hands the value to onSuccess or the error to onError, once. Disposing it cancels
 * the upstream subscription.
 */
public class CallbackObserver<T> extends AtomicReference<Disposable>
        implements SingleObserver<T>, Disposable, DisposableHandle {

    public final Consumer<? super T> onSuccess;
    public final Consumer<? super Throwable> onError;

    public CallbackObserver(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps the first Disposable; a second one is disposed instead of replacing it.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void onSuccess(T value) {
        // Marking DISPOSED before the consumer runs means a dispose made from inside the consumer
        // cancels nothing.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccess.accept(value);
        } catch (Throwable ex) {
            // Fatal errors are rethrown; any other has nowhere downstream to go, so it goes to the
            // global handler.
            Exceptions.throwIfFatal(ex);
            RxJavaPlugins.onError(ex);
        }
    }

    @Override
    public void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onError.accept(e);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            // Keeps both the Single's error and the consumer's own failure in one
            // CompositeException.
            RxJavaPlugins.onError(new CompositeException(e, ex));
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
