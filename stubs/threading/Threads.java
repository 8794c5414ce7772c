// Stand-in for the Firebase Crashlytics SDK's task continuation executor: the app's shared
// background executor.
package threading;

import java.util.concurrent.ExecutorService;

import app.concurrent.ThreadPools;

public final class Threads {

    public static final ExecutorService POOL = ThreadPools.executor;

    private Threads() {
    }
}
