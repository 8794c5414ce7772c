package u1ad;

/**
 * Emitter handed to a {@link u783_2} source.
 */
public interface u782_2<T> {
}
