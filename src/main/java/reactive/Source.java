package reactive;

/**
 * Source of an observable: called with a {@link ContentEmitter} for each subscriber, as a
 * {@link ContentSource} is.
 */
public interface Source<T> extends ContentSource<T> {
}
