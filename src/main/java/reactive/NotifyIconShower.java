package reactive;

/**
 * Source of an observable: called with a {@link ContentEmitter} for each subscriber, as a
 * {@link ContentSource} is.
 */
public interface NotifyIconShower<T> extends ContentSource<T> {
}
