// Stand-in for the Facebook SDK's logger: no logging behaviour is enabled, so nothing is logged.
package internal;

import sdk.LoggingBehavior;

public final class Logger {

    public static final Logger DEFAULT = new Logger();

    private Logger() {
    }

    public void log(LoggingBehavior behavior, String tag, String format, Object... args) {
    }
}
