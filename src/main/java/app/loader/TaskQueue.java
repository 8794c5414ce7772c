package app.loader;

import java.util.LinkedList;

import ad.core.Endpoint;

/**
 * Unsynchronized list of endpoints. size() reads the list directly.
 */
public class TaskQueue {
    public final LinkedList<Endpoint> items = new LinkedList<>();

    public int size() {
        return items.size();
    }
}
