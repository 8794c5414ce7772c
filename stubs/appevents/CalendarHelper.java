package appevents;

/**
 * Stand-in for the Facebook SDK's app event store: nothing is persisted.
 */
public final class CalendarHelper {

    private CalendarHelper() {
    }

    public static void store(AccessTokenAppId accessTokenAppId, CancellableRequest appEvents) {
    }
}
