package ad.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of the listeners of ad events.
 */
public class AdEventManager {

    public final List<Object> listeners = new CopyOnWriteArrayList<>();

    public static class Holder {
        public static final AdEventManager INSTANCE = new AdEventManager();
    }
}
