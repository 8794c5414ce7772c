package create;

import io.reactivex.ObservableEmitter;

/**
 * Single-value sources: their emitter ends with one value (onSuccess) or an error.
 */
public final class SourceSingle {

    private SourceSingle() {
    }

    /** Emitter of a single-value source: onSuccess emits the value and completes. */
    public interface Subscriber<T> extends ObservableEmitter<T> {

        default void onSuccess(T value) {
            onNext(value);
            onComplete();
        }
    }
}
