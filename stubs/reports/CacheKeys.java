// Stand-in for the Firebase Crashlytics SDK's task continuation executor, as the report cleanup
// names it: the app's shared background executor.
package reports;

import java.util.concurrent.ExecutorService;

import app.concurrent.ThreadPools;

public final class CacheKeys {

    public static final ExecutorService executor = ThreadPools.executor;

    private CacheKeys() {
    }
}
