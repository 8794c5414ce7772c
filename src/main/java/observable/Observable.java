package observable;

import io.reactivex.ObservableOnSubscribe;

import source.ContentEmitter;

/**
 * Observable over a source: each subscriber runs the source through RxJava's create.
 */
public class Observable<T> extends reactive.Observable<T> {

    public Observable(ObservableOnSubscribe<T> source) {
        super(source);
    }

    /** Emitter that {@link source.ContentSource} hands to its sources. */
    public static class CreateEmitter<T> extends ContentEmitter.Of<T> {

        public CreateEmitter(io.reactivex.ObservableEmitter<T> emitter) {
            super(emitter);
        }
    }
}
