package common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Running sdk tasks by key. finish marks a task as done; remove forgets it.
 */
public class TaskRegistry {
    public final Map<String, Object> tasks = new HashMap<>();
    public final Set<String> finished = new HashSet<>();

    public synchronized void finish(String key) {
        if (tasks.containsKey(key)) {
            finished.add(key);
        }
    }

    public synchronized void remove(String key) {
        tasks.remove(key);
        finished.remove(key);
    }
}
