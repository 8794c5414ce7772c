package u165;

import io.reactivex.disposables.Disposable;

/**
 * A subscription handle that can be disposed.
 */
public interface u620_2 extends Disposable {

    /** The handle of an RxJava subscription (also a {@link u78a.u58f.u78d.u620}): hands both calls on. */
    final class Of implements u620_2, u78a.u58f.u78d.u620 {
        private final Disposable disposable;

        public Of(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void dispose() {
            disposable.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposable.isDisposed();
        }
    }
}
