package reactive;

import io.reactivex.ObservableEmitter;

/**
 * Emitter handed to a source: an RxJava {@link ObservableEmitter}.
 */
public interface ContentListener<T> extends ObservableEmitter<T>, operators.Observable.Emitter<T> {

    /** Hands every call on to an RxJava emitter, as reactive.Emitter.Of does. */
    class Of<T> extends reactive.Emitter.Of<T> implements ContentListener<T> {

        public Of(ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
