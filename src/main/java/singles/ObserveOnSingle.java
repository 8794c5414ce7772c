/*
 * A SingleObserver stores a Single's value or error and schedules itself on the given scheduler,
 * so that run hands the result downstream there. It is also its own Disposable: its atomic slot
 * first holds the upstream handle and then the scheduled task's handle, so dispose cancels
 * whichever one is current.
 */
package singles;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Delivers a Single's value or error to the downstream observer on the given scheduler.
 */
public final class ObserveOnSingle {

    private ObserveOnSingle() {
    }

    public static class Observer<T> extends AtomicReference<Disposable>
            implements SingleObserver<T>, Disposable, Runnable {

        public final SingleObserver<? super T> downstream;
        public final Scheduler scheduler;
        T value;
        Throwable error;

        public Observer(SingleObserver<? super T> downstream, Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first upstream handle, and downstream is given this
            // observer so its dispose reaches both stages.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            // The value is stored before scheduling so that run can read it; replace swaps in the
            // task's handle without disposing the finished upstream.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onError(Throwable e) {
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            Throwable ex = error;
            // A stored error takes priority; otherwise the stored value is sent.
            if (ex != null) {
                downstream.onError(ex);
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

    public static class ObserveOnObserver<T> extends Observer<T> {

        public ObserveOnObserver(SingleObserver<? super T> downstream, Scheduler scheduler) {
            super(downstream, scheduler);
        }
    }
}
