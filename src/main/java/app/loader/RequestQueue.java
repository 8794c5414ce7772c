package app.loader;

import java.util.LinkedList;
import java.util.List;

public class RequestQueue {
    public final List<Request2> requests = new LinkedList<>();

    /**
     * key, factory and priority are fixed at construction, while listener and cancellable stay
     * mutable. checkPreload builds one with priority 1 and no listener.
     */
    public static class Request2 {
        public Cancellable cancellable;
        public final String key;
        public AdLoadListener listener;
        public final AdLoaderFactory factory;
        public final int priority;

        public Request2(String uri, AdLoaderFactory factory, int i, AdLoadListener adLoadListener) {
            this.key = uri;
            this.factory = factory;
            this.priority = i;
            this.listener = adLoadListener;
        }
    }
}
