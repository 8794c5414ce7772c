package rxsource;

import io.reactivex.ObservableEmitter;

/**
 * Emitter handed to a source: an RxJava {@link ObservableEmitter}.
 */
public interface ContentEmitter<T> extends ObservableEmitter<T> {

    /** Hands every call on to an RxJava emitter, as reactive.Emitter.Of does. */
    class Of<T> extends reactive.Emitter.Of<T> implements ContentEmitter<T> {

        public Of(ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
