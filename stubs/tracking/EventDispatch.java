package tracking;

/**
 * Stand-in for the Facebook SDK's app events logger helper; its class is the key CrashGuard
 * disables.
 */
public final class EventDispatch {

    private EventDispatch() {
    }
}
