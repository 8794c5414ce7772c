package rx;

import io.reactivex.ObservableEmitter;

/**
 * Emitter handed to a source: an RxJava {@link ObservableEmitter}.
 */
public interface Emitter<T> extends ObservableEmitter<T> {

    /** Hands every call on to an RxJava emitter, as reactive.Emitter.Of does. */
    class Of<T> extends reactive.Emitter.Of<T> implements Emitter<T> {

        public Of(ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
