package reactive;

/**
 * Source of an observable: called with a {@link ContentEmitter} for each subscriber, as a
 * {@link ContentSource} is.
 */
public interface OnSubscribe<T> extends ContentSource<T> {
}
