// Stand-in for the event store of Google's transport runtime: the default encoding and the
// shape of a step run on the store's database.
package advert;

public final class AdvertApi {

    public static final runtime.AppContext DEFAULT_CONTEXT = new runtime.AppContext("proto");

    public static final transport.Lock LOCK = new transport.Lock();

    /** A step run with the store's database (or another input); returns its result. */
    public interface AppContext {
        Object apply(Object input);
    }

    private AdvertApi() {
    }
}
