/*
 * Lazily creates one shared instance holding a String-keyed map of EmptyPayload entries.
 * Double-checked locking on the volatile field means the instance is built at most once.
 */
package ad.core;

import java.util.HashMap;
import java.util.Map;

public class SingletonRegistry {
    public static volatile SingletonRegistry instance;
    public static final Object lock = new Object();
    public Map<String, EmptyPayload> entries = new HashMap<>();

    public static SingletonRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SingletonRegistry();
                }
            }
        }
        return instance;
    }
}
