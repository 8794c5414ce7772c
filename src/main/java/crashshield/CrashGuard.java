package crashshield;

/**
 * Same guard as {@link guard.CrashGuard}, under the names its callers use.
 */
public final class CrashGuard {

    private CrashGuard() {
    }

    public static boolean isObjectCrashing(Object owner) {
        return guard.CrashGuard.isDisabled(owner);
    }

    public static void handleThrowable(Throwable throwable, Object owner) {
        guard.CrashGuard.handleThrowable(throwable, owner);
    }
}
