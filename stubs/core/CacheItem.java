package core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's batch of graph requests: only the listeners told when the
 * whole batch has completed.
 */
public class CacheItem {
    public final List<Callback> callbacks = new ArrayList<>();

    public interface Callback {
        void onBatchCompleted(CacheItem batch);
    }
}
