package crash;

/**
 * Whether the crash guard feature is switched on.
 */
public final class CrashGuard {

    public static volatile boolean enabled;

    private CrashGuard() {
    }
}
