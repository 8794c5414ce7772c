package guard;

/**
 * Same guard as {@link CrashGuard}, under the names its callers use.
 */
public final class Reporter {

    private Reporter() {
    }

    public static boolean isDisabled(Object owner) {
        return CrashGuard.isDisabled(owner);
    }

    public static void handle(Throwable throwable, Object owner) {
        CrashGuard.handleThrowable(throwable, owner);
    }
}
