package uabd;

/**
 * A Provider is a source of objects of type T.
 */
public interface Provider<T> {
	/** Provides an instance of {@code T}. */
	T get();
}
