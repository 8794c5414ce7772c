/*
 * Holds one process-wide, lazily created SessionCache whose public map links string keys to
 * Placeholder values. Callers reach it through getInstance, which creates it on first use.
 */
package app.cache;

import java.util.HashMap;
import java.util.Map;

public class SessionCache {
    public Map<String, Placeholder> items = new HashMap<>();

    public static SessionCache instance;
    final public static Object lock = new Object();

    public SessionCache() {
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from replacing
     * an instance another thread just created.
     */
    public static SessionCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SessionCache();
                }
            }
        }

        return instance;
    }


}
