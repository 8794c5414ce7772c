package u1ad;

/**
 * Source of an observable: emits its values to the emitter it is handed.
 */
public interface u783_2<T> {

    void subscribe(u782_2<T> emitter) throws Exception;
}
