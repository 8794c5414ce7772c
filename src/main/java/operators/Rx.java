package operators;

import io.reactivex.ObservableEmitter;

/**
 * Names the emitter a source is given.
 */
public class Rx {

    /** The emitter of a subscription: an RxJava {@link ObservableEmitter}. */
    public interface Subscriber<T> extends ObservableEmitter<T> {
    }
}
