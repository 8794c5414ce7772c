package app.startup;

/**
 * Marks the start-up scheduling step for {@link app.guard.ErrorGuard}.
 */
public final class StartupScheduler {

    private StartupScheduler() {}
}
