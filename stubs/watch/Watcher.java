// Stand-in for the Facebook SDK's ANR watcher: enabling records the flag; start watches nothing
// and sends no reports.
package watch;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Watcher {

    public static final Watcher INSTANCE = new Watcher();

    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    private Watcher() {
    }

    public static void start() {
    }
}
