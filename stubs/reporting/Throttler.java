// Stand-in for the Firebase Crashlytics SDK's blocking event logger: wraps a logger with the
// longest time to wait for each logged event.
package reporting;

import java.util.concurrent.TimeUnit;

public class Throttler {

    public final Reporter reporter;
    public final int timeout;
    public final TimeUnit timeUnit;

    public Throttler(Reporter reporter, int timeout, TimeUnit timeUnit) {
        this.reporter = reporter;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }
}
