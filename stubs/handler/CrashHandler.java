// Stand-in for the Facebook SDK's crash handler: it wraps the default uncaught exception handler
// and hands every crash on to it unchanged; installing sends no earlier reports.
package handler;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final Installer INSTALLER = new Installer();

    /** The handler set as default, or null before it is set. */
    public static CrashHandler previousHandler;

    /** Logged when the handler is already set. */
    public static String installedReason = "CrashHandler already enabled";

    private final Thread.UncaughtExceptionHandler original;

    /** The second argument is not kept; callers pass null. */
    public CrashHandler(Thread.UncaughtExceptionHandler original, Object unused) {
        this.original = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (original != null) {
            original.uncaughtException(thread, error);
        }
    }

    public static final class Installer {

        /** Would send the reports of earlier crashes; nothing is sent. */
        public void install() {
        }
    }
}
