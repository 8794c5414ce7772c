package host;

/**
 * The state of the store host: a status code, 0 until one is set.
 */
public final class StoreHost {

    public static volatile int status;

    private StoreHost() {
    }
}
