package providers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.deferred.StoreActionRef;

/**
 * Stand-in for the Firebase components' lazy set: actions are kept in pending until values is
 * made; callers lock on the buffer while they read or fill either.
 */
public class StoreBuffer {
    public volatile Set<Object> values = null;
    public final Set<StoreActionRef<?>> pending = Collections.newSetFromMap(new ConcurrentHashMap<StoreActionRef<?>, Boolean>());
}
